/*
 * Creates, loads and saves W3C DOM documents for the app's XML files. loadDocument parses an
 * existing file, or returns an empty document when the file is absent, and resolves DTD references
 * by matching the system ID against fixed names and opening the copy kept under the assets "dtds"
 * folder. write serializes a document to a file and puts the given DTD name in its DOCTYPE, so a
 * file saved with one of those names is validated against the bundled DTD when loaded again.
 */
package altario.fishingderbyonline;

import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlUtilities
{
	/**
	 * Uses default factory settings, so the result has no root element and no DOCTYPE; callers
	 * must add the root before writing.
	 */
	public static Document newDocument()
		throws Exception
	{
		DocumentBuilderFactory documentBuilderFactory =
			DocumentBuilderFactory.newInstance();

		DocumentBuilder documentBuilder =
			documentBuilderFactory.newDocumentBuilder();

		Document document = documentBuilder.newDocument();

		return document;
	}

	public static Document loadDocument(File xmlFile,
										final AssetManager assetManager)
		throws SAXException, IOException, ParserConfigurationException
	{
		DocumentBuilderFactory docBuilderFactory
			= DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		// Parser warnings and errors go to this handler instead of the default one, so how they
		// are treated depends on that class.
		docBuilder.setErrorHandler
			(
				new DerbySAXErrorHandler()
			);

		docBuilder.setEntityResolver
		(
			new EntityResolver()
			{
				@Override
				public InputSource resolveEntity(String publicID, String systemID)
						throws SAXException, IOException
				{
					// If opening the asset fails, source stays null, and a null return tells the
					// parser to fall back to its own resolution of the system ID.
					InputSource source = null;
					// Matching is by substring, so a system ID such as "../dtds/derby.dtd" or a
					// full URL ending in that name still maps to the bundled asset; the first
					// branch that matches wins.
					if (systemID.contains("derbyCatch.dtd"))
					{
						try
						{
							// The stream is handed to the InputSource unclosed because the parser
							// reads the DTD from it after this method returns.
							InputStream is =
									assetManager.open
											(
													"dtds" +
													File.separator +
													"derbyCatch.dtd"
											);
							source = new InputSource(is);
						} catch (Exception e)
						{
							GeneralUtilities.debugLine
							("AssetManager exception", e.getMessage());
						}
					}
					else if (systemID.contains("derby.dtd"))
					{
						try
						{
							InputStream is =
									assetManager.open
											(
													"dtds" +
													File.separator +
													"derby.dtd"
											);
							source = new InputSource(is);
						} catch (Exception e)
						{
							GeneralUtilities.debugLine
									("AssetManager exception", e.getMessage());
						}
					}
					else if (systemID.contains("derbyParticipants.dtd"))
					{
						try
						{
							InputStream is =
									assetManager.open
											(
													"dtds" +
													File.separator +
													"derbyParticipants.dtd"
											);
							source = new InputSource(is);
						} catch (Exception e)
						{
							GeneralUtilities.debugLine
									("AssetManager exception", e.getMessage());
						}
					}
					else if (systemID.contains("derbyFields.dtd"))
					{
						try
						{
							InputStream is =
									assetManager.open
											(
													"dtds" +
													File.separator +
													"derbyFields.dtd"
											);
							source = new InputSource(is);
						} catch (Exception e)
						{
							GeneralUtilities.debugLine
									("AssetManager exception", e.getMessage());
						}
					}
					else if (systemID.contains("derbyScoringRules.dtd"))
					{
						try
						{
							InputStream is =
									assetManager.open
											(
													"dtds" +
													File.separator +
													"derbyScoringRules.dtd"
											);
							source = new InputSource(is);
						} catch (Exception e)
						{
							// Unlike the other branches, this one logs through Log.d directly.
							Log.d("AssetManager exception", e.getMessage());
						}
					}
					else
					{
						System.out.println("Could not resolve dtd entity");

						// Unknown external entities resolve to nothing
						// rather than being fetched from their system ID.
						source = new InputSource(new StringReader(""));
					}

					return source;
				}
			}
		);

		// A missing file yields a fresh empty document rather than an exception, so a first save
		// can start from nothing.
		Document document =
			(xmlFile.exists())
			? docBuilder.parse(xmlFile)
			: docBuilder.newDocument();

		return document;
	}

	public static void write(Document document, File xmlFile, String dtdFile)
		throws IOException
	{
		// Transformer errors are printed to standard output and rethrown as an IOException, so the
		// caller knows the file was not written.
		try
		{
			Source source = new DOMSource(document);
			// The StreamResult writes to the file itself, replacing any existing content.
			Result result = new StreamResult(xmlFile);
			Transformer xformer =
				TransformerFactory.newInstance().newTransformer();
			// For example, "derby.dtd" produces a DOCTYPE with SYSTEM "derby.dtd" and the root
			// element's name; loadDocument later resolves that name to the asset.
			xformer.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, dtdFile);
			xformer.transform(source, result);
		}
		catch (TransformerConfigurationException e)
		{
			System.out.println("There was an error in the configuration of " +
				"the XML transformer: " + e.getMessage());
			throw new IOException(e.getMessage(), e);
		}

		// This exception is specially defined to allow the passing on of
		// an underlying exception such as an IOException:
		catch (TransformerException e)
		{
			System.out.println("There was an error transforming the XML " +
				"Document and writing to a file: " + e.getMessage());
			throw new IOException(e.getMessage(), e);
		}
	}
}
