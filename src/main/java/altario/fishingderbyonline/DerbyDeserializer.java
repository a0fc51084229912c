/*
 * Gson deserializer that builds a Derby from one JSON object by reading each field by name with
 * the matching getAs call. Nested calendar objects become GregorianCalendar values through
 * getGregorianCalendarFromJsonObject, which returns null instead of throwing when a date is
 * malformed. String arrays become ArrayLists through getArrayListFromJsonArray. The plain values
 * and dates go into Derby's positional constructor, and the five lists are attached afterwards
 * through setters. Apart from the date contents, any missing key or value of the wrong shape
 * throws and aborts the whole parse.
 */
package altario.fishingderbyonline;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.GregorianCalendar;

public class DerbyDeserializer implements JsonDeserializer<Derby> {

	/**
	 * Gson invokes this call-back method during deserialization when it encounters a field of the
	 * specified type.
	 * <p>
	 * <p>In the implementation of this call-back method, you should consider invoking
	 * {@link JsonDeserializationContext#deserialize(JsonElement, Type)} method to create objects
	 * for any non-trivial field of the returned object. However, you should never invoke it on the
	 * the same type passing {@code json} since that will cause an infinite loop (Gson will call your
	 * call-back method again).
	 *
	 * @param json    The Json data being deserialized
	 * @param typeOfT The type of the Object to deserialize to
	 * @param context
	 * @return a deserialized object of the specified type typeOfT which is a subclass of {@code T}
	 * @throws JsonParseException if json is not in the expected format of {@code typeofT}
	 */
	@Override
	public Derby deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
		// getAsJsonObject throws an IllegalStateException if the root is not a JSON object.
		JsonObject jsonObject = json.getAsJsonObject();

		// Every key read below must be present: JsonObject.get returns null for an absent key, and
		// the chained getAs call then throws. getAsInt also accepts a numeric string such as "3"
		// but fails on "2.5".
		int dstDerbyID = jsonObject.get("dstDerbyID").getAsInt();

		String name = jsonObject.get("name").getAsString();

		// A non-object value here throws at once, while bad content inside the object only turns
		// the date into null later.
		JsonObject startObject = jsonObject.get("start").getAsJsonObject();

		JsonObject endObject = jsonObject.get("end").getAsJsonObject();

		String description = jsonObject.get("description").getAsString();

		String derbyType = jsonObject.get("derbyType").getAsString();

		int priv = jsonObject.get("priv").getAsInt();

		String logoImageFile = jsonObject.get("logoImageFile").getAsString();

		String officialWebsite = jsonObject.get("officialWebsite").getAsString();

		String country = jsonObject.get("country").getAsString();

		String stateProvince = jsonObject.get("stateProvince").getAsString();

		String city = jsonObject.get("city").getAsString();

		String area = jsonObject.get("area").getAsString();

		int numDerbyDays = jsonObject.get("numDerbyDays").getAsInt();

		String scaleUnits = jsonObject.get("scaleUnits").getAsString();

		int useLength = jsonObject.get("useLength").getAsInt();

		String lengthUnits = jsonObject.get("lengthUnits").getAsString();

		int maxWeighIns = jsonObject.get("maxWeighIns").getAsInt();

		int activateSMS = jsonObject.get("activateSMS").getAsInt();

		int maxSMSRecipients = jsonObject.get("maxSMSRecipients").getAsInt();

		int timeOffsetHours = jsonObject.get("timeOffsetHours").getAsInt();

		int enable = jsonObject.get("enable").getAsInt();

		String twnLocationID = jsonObject.get("twnLocationID").getAsString();

		// The coordinates stay strings; getAsString also accepts a JSON number and returns its
		// text.
		String latitude = jsonObject.get("latitude").getAsString();

		String longitude = jsonObject.get("longitude").getAsString();

		int defaultZoomLevel = jsonObject.get("defaultZoomLevel").getAsInt();

		String derbyPassword = jsonObject.get("derbyPassword").getAsString();

		String smsPassword = jsonObject.get("smsPassword").getAsString();

		int timeOffsetMinutes = jsonObject.get("timeOffsetMinutes").getAsInt();

		JsonObject lastDownloadDateObject = jsonObject.get("lastDownloadDate").getAsJsonObject();

		String markerHTMLContent = jsonObject.get("markerHTMLContent").getAsString();

		// getAsDouble accepts either a JSON number or a numeric string such as "2.5".
		double smsOverridePrice = jsonObject.get("smsOverridePrice").getAsDouble();

		String defaultCatchRecordImageFile = jsonObject.get("defaultCatchRecordImageFile").getAsString();

		JsonObject displayStartObject = jsonObject.get("displayStart").getAsJsonObject();

		JsonObject displayEndObject = jsonObject.get("displayEnd").getAsJsonObject();

		String registrationFormat = jsonObject.get("registrationFormat").getAsString();

		int derbyPackage = jsonObject.get("derbyPackage").getAsInt();

		String renamedFields = jsonObject.get("renamedFields").getAsString();

		int previousEventID = jsonObject.get("previousEventID").getAsInt();

		String participantLocationFormat = jsonObject.get("participantLocationFormat").getAsString();

        int usePoints = jsonObject.get("usePoints").getAsInt();

        double mainEntryFee = jsonObject.get("mainEntryFee").getAsDouble();

		int scaleDecimalPlaces = jsonObject.get("scaleDecimalPlaces").getAsInt();

		int lengthDecimalPlaces = jsonObject.get("lengthDecimalPlaces").getAsInt();

		int pointsDecimalPlaces = jsonObject.get("pointsDecimalPlaces").getAsInt();

		int displayTotalFish = jsonObject.get("displayTotalFish").getAsInt();

		// These five keys must hold JSON arrays; an empty array yields an empty list.
		JsonArray boatTypesArray = jsonObject.get("boatTypes").getAsJsonArray();

		JsonArray weighStationsArray = jsonObject.get("weighStations").getAsJsonArray();

		JsonArray participantStatusValuesArray = jsonObject.get("participantStatusValues").getAsJsonArray();

		JsonArray miscListInputs1Array = jsonObject.get("miscListInputs1").getAsJsonArray();

		JsonArray speciesArray = jsonObject.get("species").getAsJsonArray();

        // Any of these five dates can come back null, so the Derby may hold null calendars.
        GregorianCalendar start = getGregorianCalendarFromJsonObject(startObject);

        GregorianCalendar end = getGregorianCalendarFromJsonObject(endObject);

		GregorianCalendar lastDownloadDate = getGregorianCalendarFromJsonObject(lastDownloadDateObject);

		GregorianCalendar displayStart = getGregorianCalendarFromJsonObject(displayStartObject);

		GregorianCalendar displayEnd = getGregorianCalendarFromJsonObject(displayEndObject);

		ArrayList<String> boatTypes = getArrayListFromJsonArray(boatTypesArray);

		ArrayList<String> weighStations = getArrayListFromJsonArray(weighStationsArray);

		ArrayList<String> participantStatusValues = getArrayListFromJsonArray(participantStatusValuesArray);

		ArrayList<String> miscListInputs1 = getArrayListFromJsonArray(miscListInputs1Array);

		ArrayList<String> species = getArrayListFromJsonArray(speciesArray);

		// The 45 arguments are matched by position only, and many neighbours share a type (String
		// or int), so swapping two of them still compiles. Any change must follow the order of
		// Derby's constructor exactly.
		Derby derby = new Derby(dstDerbyID, name, start, end, description, derbyType, priv, logoImageFile, officialWebsite,
                country, stateProvince, city, area, numDerbyDays, scaleUnits, useLength, lengthUnits, maxWeighIns,
                activateSMS, maxSMSRecipients, timeOffsetHours, enable, twnLocationID, latitude, longitude, defaultZoomLevel,
                derbyPassword, smsPassword, timeOffsetMinutes, lastDownloadDate, smsOverridePrice, defaultCatchRecordImageFile,
                displayStart, displayEnd, registrationFormat, derbyPackage, renamedFields, previousEventID, participantLocationFormat,
                            usePoints, mainEntryFee, scaleDecimalPlaces, lengthDecimalPlaces, pointsDecimalPlaces,
                displayTotalFish);

		// The lists go in through setters, not the constructor.
		derby.setBoatTypes(boatTypes);
		derby.setWeighStations(weighStations);
		derby.setParticipantStatusValues(participantStatusValues);
		derby.setMiscListInputs1(miscListInputs1);
		derby.setSpecies(species);

		return derby;
	}

	/**
	 * Copies each element's string form in array order; a JSON object or null element makes
	 * getAsString throw and aborts the parse.
	 */
	private ArrayList<String> getArrayListFromJsonArray(JsonArray jArray) {
		ArrayList<String> arrayList = new ArrayList<>();

		for(int i = 0; i < jArray.size(); i++) {
			JsonElement jsonValue = jArray.get(i);
			// Each element is logged before it is added.
			GeneralUtilities.debugLine("DerbyDeserializer", "Array element: " + jsonValue.getAsString());
			arrayList.add(jsonValue.getAsString());
		}

		return arrayList;
	}

	/**
	 * Reads the keys that Gson's built-in Calendar adapter writes. Month is zero-based as in
	 * Calendar, so 0 means January and passes to the constructor unchanged.
	 */
	private GregorianCalendar getGregorianCalendarFromJsonObject(JsonObject jObj) {
		GregorianCalendar cal;
		try {
			int year = jObj.get("year").getAsInt();
			int month = jObj.get("month").getAsInt();
			int day = jObj.get("dayOfMonth").getAsInt();
			int hour = jObj.get("hourOfDay").getAsInt();
			int minute = jObj.get("minute").getAsInt();
			int second = jObj.get("second").getAsInt();
			// The calendar is built in the device's default time zone, with milliseconds at zero.
			cal = new GregorianCalendar(year, month, day, hour, minute, second);
		}
		catch(Exception e) {
			// Any missing or non-numeric date field yields null here, so only that date is lost
			// and the rest of the Derby still parses.
			GeneralUtilities.debugLine("DerbyDeserializer", "Exception getting date from gson: " + e.getMessage());
			cal = null;
		}
		return cal;
	}
}
