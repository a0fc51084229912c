/*
 * Writes CSV exports of catch results, participants and participant payments. Each method deletes
 * any file already at the path, then writes the header line and one line per item from that item's
 * getCSVExportLine. Each line is followed by the platform line separator.
 */
package altario.fishingderbyonline;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

public class ExportWriter {
	
	public static void exportResultsToCSV(String headerLine, ArrayList<CatchData> catchData, Derby currentDerby, String fileName) throws Exception {
		
		File f = new File(fileName);
		if (f.exists()) {
			f.delete();
		}
		
		// Append mode starts from an empty file only because the old file was deleted above. If
		// that delete fails, the new lines follow the old content.
		BufferedWriter bw = new BufferedWriter(new FileWriter(fileName, true));
		
		// If a line fails, the writer is closed and the exception rethrown, so the file keeps only
		// the lines written so far.
		try
		{
			bw.write(headerLine);
			bw.newLine();
			for (CatchData cd : catchData) {
				bw.write(cd.getCSVExportLine(currentDerby));
				bw.newLine();
			}
		}
		catch (Exception ex)
		{
			bw.close();
			throw ex;
		}
		
		// For two catches the file ends with three lines: the header and one per catch.
		bw.flush();
		bw.close();
	}
	
	public static void exportParticipantsToCSV(String headerLine, ArrayList<Participant> participants, ArrayList<DerbyPrizeCategory> currentPrizeCategories, String fileName) throws Exception {
		
		File f = new File(fileName);
		if (f.exists()) {
			f.delete();
		}
		
		BufferedWriter bw = new BufferedWriter(new FileWriter(fileName, true));
		
		try
		{
			bw.write(headerLine);
			bw.newLine();
			for (Participant p : participants) {
				// Each participant builds its line from the full prize category list.
				bw.write(p.getCSVExportLine(currentPrizeCategories));
				bw.newLine();
			}
		}
		catch (Exception ex)
		{
			bw.close();
			throw ex;
		}
		
		bw.flush();
		bw.close();
	}
	
	public static void exportParticipantPaymentsToCSV(String headerLine, ArrayList<ParticipantPayment> payments, String fileName) throws Exception {
		
		File f = new File(fileName);
		if (f.exists()) {
			f.delete();
		}
		
		BufferedWriter bw = new BufferedWriter(new FileWriter(fileName, true));
		
		try
		{
			bw.write(headerLine);
			bw.newLine();
			for (ParticipantPayment pp : payments) {
				bw.write(pp.getCSVExportLine());
				bw.newLine();
			}
		}
		catch (Exception ex)
		{
			bw.close();
			throw ex;
		}
		
		bw.flush();
		bw.close();
	}
}
