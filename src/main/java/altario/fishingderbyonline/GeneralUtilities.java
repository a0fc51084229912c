/*
 * Static text helpers with no shared state. They pull numbers out of strings, tidy participant
 * names, and prepare text for quoting, CSV fields or a parenthesized list. They also convert
 * between North American state or province names, their two-letter codes and their country, and
 * build styled Android text. The lookup methods are plain chains of case-insensitive comparisons
 * over the same set of names, so the name-to-code and code-to-name conversions round-trip.
 * formatParticipantName is the one public method that calls another, fixNameOrder, and the private
 * apply helper runs openTags before closeTags around its appends.
 */
package altario.fishingderbyonline;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.Random;

public class GeneralUtilities {


    public GeneralUtilities() {
        super();
    }

    public static void debugLine(String tag, String msg) {

    }

    /**
     * Counts the characters after the first "." in the string, returning 0 for null, empty or
     * dot-free input.
     */
    public static int getDecimalPlaces(String num) {

        int num_decimal_places = 0;
        try {
            if (num != null && !num.equals("")) {
                int decimal_index = num.indexOf(".");
                if (decimal_index >= 0) {
                    // The last index is length - 1, so the gap to the dot is the digit count.
                    // "12.345" has length 6 and the dot at index 2, giving 5 - 2 = 3. "12." gives
                    // 2 - 2 = 0.
                    num_decimal_places = (num.length() - 1) - decimal_index;
                }
            }
        } catch (Exception e) {
            // Ignore
        }

        return num_decimal_places;

    }

    /**
     * Builds a string of num_chars random lowercase letters. A zero or negative count skips the
     * loop and returns "". A fresh Random is created on each call.
     */
    public static String randomString(int num_chars) {

        StringBuilder sb = new StringBuilder();
        Random rand = new Random();

        for (int i = 0; i < num_chars; i++) {
            // nextDouble is in [0, 1), so 26 * it + 65 floors to one of 26 consecutive values, 65
            // through 90. Cast to char, these are 'A' through 'Z'. For example, 0.5 gives
            // floor(78.0) = 78, which is 'N'.
            char c = (char) Math.floor(26 * rand.nextDouble() + 65);
            sb.append(c);
        }

        // The letters are generated in upper case and lowered once here, so the result holds only
        // 'a' through 'z'.
        return sb.toString().toLowerCase();
    }

    /**
     * The input must be non-null because replaceAll is called on it directly. Neither pattern nor
     * replacement contains a regex or group-reference metacharacter, so both replacements are
     * literal. For example, He said "hi" & left becomes He said ''hi'' and left.
     */
    public static String filterText(String text) {

        // Replace all quotes with two single quotes
        text = text.replaceAll("\"", "''");
        // And ampersands with "and"
        text = text.replaceAll("&", "and");
        return text;
    }

    /**
     * Each end is checked on its own, so mismatched marks are also removed: "abc' becomes abc. A
     * null input falls through both checks and is returned as null.
     */
    public static String removeEnclosingQuotes(String text) {

        // Strip one leading and one trailing quote (double or single), if present
        if (text != null && (text.startsWith("\"") || text.startsWith("'"))) {
            // A string that is a single quote character becomes "" here, and the end check that
            // follows then finds nothing to strip.
            text = text.substring(1, text.length());
        }

        if (text != null && (text.endsWith("\"") || text.endsWith("'"))) {
            text = text.substring(0, text.length() - 1);
        }

        return text;
    }

    /**
     * Upper-cases only the first character of each space-separated word and leaves the rest of
     * each word unchanged, so "mcDONALD" becomes "McDONALD". Null or empty input returns "". When
     * correct_format is true, a "Last, First" value is reordered first, so "doe, jane" becomes
     * "Jane Doe".
     */
    public static String formatParticipantName(String text, boolean correct_format) {

        // Capitalizes the first letter of each word in the name

        String formatted_name = "";

        if (text != null && !text.equals("")) {
            // The reordering runs before the trim so that any spaces fixNameOrder leaves at the
            // ends are also removed.
            if (correct_format) {
                // Check for "Last, First" format
                text = fixNameOrder(text);
            }

            // Trimming first keeps leading or trailing spaces from turning into empty words. A
            // whitespace-only name trims to "" and takes the single-word branch, which returns "".
            text = text.trim();

            // Split by space, see if there are two entries
            String[] name_array = text.split(" ");

            // split(" ") keeps empty words between repeated inner spaces. Because each word, even
            // an empty one, is rejoined with one space, "ann  lee" becomes "Ann  Lee" with its
            // double space intact.
            if (name_array != null && name_array.length > 1) {
                // Multi-word name

                for (int i = 0; i < name_array.length; i++) {
                    String word = name_array[i];
                    // Words that already start with an upper-case letter, or with a digit or
                    // symbol, are copied as they are. For a digit or symbol the isUpperCase check
                    // is false, but toUpperCase of that character leaves it the same.
                    if (word.length() > 0 && !Character.isUpperCase(word.charAt(0))) {
                        // First letter needs to be upper case
                        formatted_name = formatted_name + word.substring(0, 1).toUpperCase() + word.substring(1);
                    } else {
                        // Already upper case (or empty), all set
                        formatted_name = formatted_name + word;
                    }
                    // A space is appended after every word except the last, so the result never
                    // ends in a space.
                    if (i < name_array.length - 1) {
                        formatted_name = formatted_name + " ";
                    }
                }

            } else {
                // Single word

                // Just check the first letter. If it's not upper case, capitalize it
                if (text.length() > 0 && !Character.isUpperCase(text.charAt(0))) {
                    // Single-word case, for example "ann" becomes "Ann".
                    formatted_name = text.substring(0, 1).toUpperCase() + text.substring(1);
                } else {
                    formatted_name = text;
                }
            }
        }

        return formatted_name;
    }

    /**
     * Swaps "Last, First" into "First Last" only when exactly one comma splits the name into two
     * parts. The name must be non-null, since indexOf is called on it.
     */
    public static String fixNameOrder(String name) {

        // Check to see if two entries separated by a comma
        if (name.indexOf(",") >= 0) {
            String[] name_array = name.split(",");
            // "Doe, Jane" splits into 2 parts and becomes "Jane Doe". "a,b,c" has 3 parts and is
            // returned unchanged. "Doe," also stays as it is, because split drops the trailing
            // empty part and leaves 1 part.
            if (name_array.length == 2) {
                // Assume "Last, First" format
                String last_name = name_array[0].trim();
                String first_name = name_array[1].trim();
                name = first_name + " " + last_name;
            }

        }

        return name;
    }

    /**
     * Left-pads with '0' to reach s_length characters. Strings already that long or longer come
     * back unchanged, and null or empty input returns "", not a run of zeros.
     */
    public static String padStringWithLeadingZeros(String s, int s_length) {

        if (s == null || s.equals("")) {
            s = "";
        } else {
            // Add leading zeros to the string if its length is less than the passed in value
            if (s.length() < s_length) {
                // For "7" with s_length 3, 3 - 1 = 2 zeros are prepended, giving "007".
                int number_zeros = s_length - s.length();
                for (int i = 0; i < number_zeros; i++) {
                    s = "0" + s;
                }
            }

        }

        return s;
    }

    /**
     * Keeps every digit in the string in order and drops everything else, decimal points and signs
     * included. So "$12.50" gives "1250" and "-3" gives "3". Null or empty input, or input with no
     * digits, gives "".
     */
    public static String getNumbers(String s) {

        // Used to strip prefix/postfix from numbers and return just the numbers
        String formatted_s = "";
        if (s != null && !s.equals("")) {
            for (int i = 0; i < s.length(); i++) {
                // Character.isDigit accepts any Unicode decimal digit, not only 0 through 9.
                if (Character.isDigit(s.charAt(i))) {
                    formatted_s = formatted_s + s.charAt(i);
                }
            }

        }

        return formatted_s;

    }

    /**
     * Returns the first unbroken run of digits in the string as an int, or -1 when it cannot
     * produce one. The minus sign is never collected, so "-5" gives 5, and leading zeros vanish in
     * parsing, so "x007" gives 7.
     */
    public static int getFirstIntegerInString(String s) {

        int the_number = -1;

        try {
            StringBuilder numeral = new StringBuilder();
            boolean found_first_digit = false;
            for (int i = 0; i < s.length(); i++) {
                if (Character.isDigit(s.charAt(i))) {
                    numeral.append(s.charAt(i));
                    found_first_digit = true;
                } else {
                    // Stops at the first non-digit after the run has started, so "abc 42 and 7"
                    // yields 42 and ignores the 7.
                    if (found_first_digit) {
                        // Gone past the first digit found, end
                        break;
                    }
                }
            }
            // An empty numeral (no digits) or a run too large for an int throws
            // NumberFormatException here. A null input throws at s.length() above. Both are caught
            // and leave the -1 default.
            the_number = Integer.parseInt(numeral.toString());

        } catch (Exception e) {

        }

        return the_number;
    }

    /**
     * A null input returns "", so callers can write the result straight into a field.
     */
    public static String prepFieldForCSV(String the_text) {

        // Converts a passed in value to a value that can be placed in a CSV field
        // by replacing commas with spaces

        if (the_text == null) {
            the_text = "";
        } else {
            // "Smith, Anna" becomes "Smith  Anna", with the comma's space plus the original one.
            // Only commas are touched; quotes and line breaks pass through.
            the_text = the_text.replaceAll(",", " ");   // Just replace comma with a space

        }

        return the_text;

    }

    /**
     * Expands a two-letter Canadian province or U.S. state code to the full name, ignoring case,
     * so "on" gives "Ontario". The input must be non-null.
     */
    public static String correctStateProvince(String prov_state_name) {
        // Converts a prov/state abbreviation to its full name

        if (prov_state_name.equalsIgnoreCase("AB")) {
            prov_state_name = "Alberta";
        } else if (prov_state_name.equalsIgnoreCase("BC")) {
            prov_state_name = "British Columbia";
        } else if (prov_state_name.equalsIgnoreCase("SK")) {
            prov_state_name = "Saskatchewan";
        } else if (prov_state_name.equalsIgnoreCase("MB")) {
            prov_state_name = "Manitoba";
        } else if (prov_state_name.equalsIgnoreCase("ON")) {
            prov_state_name = "Ontario";
        } else if (prov_state_name.equalsIgnoreCase("QC")) {
            prov_state_name = "Quebec";
        } else if (prov_state_name.equalsIgnoreCase("NB")) {
            prov_state_name = "New Brunswick";
        } else if (prov_state_name.equalsIgnoreCase("NL")) {
            prov_state_name = "Newfoundland & Labrador";
        } else if (prov_state_name.equalsIgnoreCase("PE")) {
            prov_state_name = "Prince Edward Island";
        } else if (prov_state_name.equalsIgnoreCase("NS")) {
            prov_state_name = "Nova Scotia";
        } else if (prov_state_name.equalsIgnoreCase("NT")) {
            prov_state_name = "Northwest Territories";
        } else if (prov_state_name.equalsIgnoreCase("YT")) {
            prov_state_name = "Yukon Territory";
        } else if (prov_state_name.equalsIgnoreCase("NU")) {
            prov_state_name = "Nunavut";
        } else if (prov_state_name.equalsIgnoreCase("AL")) {
            prov_state_name = "Alabama";
        } else if (prov_state_name.equalsIgnoreCase("AK")) {
            prov_state_name = "Alaska";
        } else if (prov_state_name.equalsIgnoreCase("AZ")) {
            prov_state_name = "Arizona";
        } else if (prov_state_name.equalsIgnoreCase("AR")) {
            prov_state_name = "Arkansas";
        } else if (prov_state_name.equalsIgnoreCase("CA")) {
            prov_state_name = "California";
        } else if (prov_state_name.equalsIgnoreCase("CO")) {
            prov_state_name = "Colorado";
        } else if (prov_state_name.equalsIgnoreCase("CT")) {
            prov_state_name = "Connecticut";
        } else if (prov_state_name.equalsIgnoreCase("DE")) {
            prov_state_name = "Delaware";
        } else if (prov_state_name.equalsIgnoreCase("DC")) {
            prov_state_name = "District of Columbia";
        } else if (prov_state_name.equalsIgnoreCase("FL")) {
            prov_state_name = "Florida";
        } else if (prov_state_name.equalsIgnoreCase("GA")) {
            prov_state_name = "Georgia";
        } else if (prov_state_name.equalsIgnoreCase("HI")) {
            prov_state_name = "Hawaii";
        } else if (prov_state_name.equalsIgnoreCase("ID")) {
            prov_state_name = "Idaho";
        } else if (prov_state_name.equalsIgnoreCase("IL")) {
            prov_state_name = "Illinois";
        } else if (prov_state_name.equalsIgnoreCase("IN")) {
            prov_state_name = "Indiana";
        } else if (prov_state_name.equalsIgnoreCase("IA")) {
            prov_state_name = "Iowa";
        } else if (prov_state_name.equalsIgnoreCase("KS")) {
            prov_state_name = "Kansas";
        } else if (prov_state_name.equalsIgnoreCase("KY")) {
            prov_state_name = "Kentucky";
        } else if (prov_state_name.equalsIgnoreCase("LA")) {
            prov_state_name = "Louisiana";
        } else if (prov_state_name.equalsIgnoreCase("ME")) {
            prov_state_name = "Maine";
        } else if (prov_state_name.equalsIgnoreCase("MD")) {
            prov_state_name = "Maryland";
        } else if (prov_state_name.equalsIgnoreCase("MA")) {
            prov_state_name = "Massachusetts";
        } else if (prov_state_name.equalsIgnoreCase("MI")) {
            prov_state_name = "Michigan";
        } else if (prov_state_name.equalsIgnoreCase("MN")) {
            prov_state_name = "Minnesota";
        } else if (prov_state_name.equalsIgnoreCase("MS")) {
            prov_state_name = "Mississippi";
        } else if (prov_state_name.equalsIgnoreCase("MO")) {
            prov_state_name = "Missouri";
        } else if (prov_state_name.equalsIgnoreCase("MT")) {
            prov_state_name = "Montana";
        } else if (prov_state_name.equalsIgnoreCase("NE")) {
            prov_state_name = "Nebraska";
        } else if (prov_state_name.equalsIgnoreCase("NV")) {
            prov_state_name = "Nevada";
        } else if (prov_state_name.equalsIgnoreCase("NH")) {
            prov_state_name = "New Hampshire";
        } else if (prov_state_name.equalsIgnoreCase("NJ")) {
            prov_state_name = "New Jersey";
        } else if (prov_state_name.equalsIgnoreCase("NM")) {
            prov_state_name = "New Mexico";
        } else if (prov_state_name.equalsIgnoreCase("NY")) {
            prov_state_name = "New York";
        } else if (prov_state_name.equalsIgnoreCase("NC")) {
            prov_state_name = "North Carolina";
        } else if (prov_state_name.equalsIgnoreCase("ND")) {
            prov_state_name = "North Dakota";
        } else if (prov_state_name.equalsIgnoreCase("OH")) {
            prov_state_name = "Ohio";
        } else if (prov_state_name.equalsIgnoreCase("OK")) {
            prov_state_name = "Oklahoma";
        } else if (prov_state_name.equalsIgnoreCase("OR")) {
            prov_state_name = "Oregon";
        } else if (prov_state_name.equalsIgnoreCase("PA")) {
            prov_state_name = "Pennsylvania";
        } else if (prov_state_name.equalsIgnoreCase("RI")) {
            prov_state_name = "Rhode Island";
        } else if (prov_state_name.equalsIgnoreCase("SC")) {
            prov_state_name = "South Carolina";
        } else if (prov_state_name.equalsIgnoreCase("SD")) {
            prov_state_name = "South Dakota";
        } else if (prov_state_name.equalsIgnoreCase("TN")) {
            prov_state_name = "Tennessee";
        } else if (prov_state_name.equalsIgnoreCase("TX")) {
            prov_state_name = "Texas";
        } else if (prov_state_name.equalsIgnoreCase("UT")) {
            prov_state_name = "Utah";
        } else if (prov_state_name.equalsIgnoreCase("VT")) {
            prov_state_name = "Vermont";
        } else if (prov_state_name.equalsIgnoreCase("VA")) {
            prov_state_name = "Virginia";
        } else if (prov_state_name.equalsIgnoreCase("WA")) {
            prov_state_name = "Washington";
        } else if (prov_state_name.equalsIgnoreCase("WV")) {
            prov_state_name = "West Virginia";
        } else if (prov_state_name.equalsIgnoreCase("WI")) {
            prov_state_name = "Wisconsin";
        } else if (prov_state_name.equalsIgnoreCase("WY")) {
            prov_state_name = "Wyoming";
        }

        // An unmatched value, including a name that is already in full, comes back unchanged. The
        // full names here are spelled exactly as getStateProvinceAbbr expects, so the two methods
        // convert back and forth.
        return prov_state_name;

    }

    /**
     * Maps "Canada" to "CAN" and both long forms of the United States to "USA", ignoring case. Any
     * other value, such as "US", is returned unchanged. The input must be non-null.
     */
    public static String getCountryAbbr(String country) {

        if (country.equalsIgnoreCase("Canada")) {
            country = "CAN";
        } else if (country.equalsIgnoreCase("United States")
                || country.equalsIgnoreCase("United States of America")) {
            country = "USA";
        }

        return country;
    }

    /**
     * Reverses getCountryAbbr, ignoring case. Only "United States" is ever produced for "USA", so
     * "United States of America" does not survive a round trip. Unknown values pass through, and
     * the input must be non-null.
     */
    public static String getCountryFromAbbr(String country_abbreviation) {

        if (country_abbreviation.equalsIgnoreCase("CAN")) {
            country_abbreviation = "Canada";
        } else if (country_abbreviation.equalsIgnoreCase("USA")) {

            country_abbreviation = "United States";
        }

        return country_abbreviation;
    }

    /**
     * Converts a full province or state name to its two-letter code, ignoring case. The name must
     * match the spelling here exactly: "Newfoundland and Labrador" or "Yukon" do not match
     * "Newfoundland & Labrador" or "Yukon Territory". The input must be non-null.
     */
    public static String getStateProvinceAbbr(String state_name) {

        // Could be a USA State, or a Canadian Province
        if (state_name.equalsIgnoreCase("Alberta")) {
            state_name = "AB";
        } else if (state_name.equalsIgnoreCase("British Columbia")) {
            state_name = "BC";
        } else if (state_name.equalsIgnoreCase("Saskatchewan")) {
            state_name = "SK";
        } else if (state_name.equalsIgnoreCase("Manitoba")) {
            state_name = "MB";
        } else if (state_name.equalsIgnoreCase("Ontario")) {
            state_name = "ON";
        } else if (state_name.equalsIgnoreCase("Quebec")) {
            state_name = "QC";
        } else if (state_name.equalsIgnoreCase("New Brunswick")) {
            state_name = "NB";
        } else if (state_name.equalsIgnoreCase("Newfoundland & Labrador")) {
            state_name = "NL";
        } else if (state_name.equalsIgnoreCase("Prince Edward Island")) {
            state_name = "PE";
        } else if (state_name.equalsIgnoreCase("Nova Scotia")) {
            state_name = "NS";
        } else if (state_name.equalsIgnoreCase("Northwest Territories")) {
            state_name = "NT";
        } else if (state_name.equalsIgnoreCase("Yukon Territory")) {
            state_name = "YT";
        } else if (state_name.equalsIgnoreCase("Nunavut")) {
            state_name = "NU";
        } else if (state_name.equalsIgnoreCase("Alabama")) {
            state_name = "AL";
        } else if (state_name.equalsIgnoreCase("Alaska")) {
            state_name = "AK";
        } else if (state_name.equalsIgnoreCase("Arizona")) {
            state_name = "AZ";
        } else if (state_name.equalsIgnoreCase("Arkansas")) {
            state_name = "AR";
        } else if (state_name.equalsIgnoreCase("California")) {
            state_name = "CA";
        } else if (state_name.equalsIgnoreCase("Colorado")) {
            state_name = "CO";
        } else if (state_name.equalsIgnoreCase("Connecticut")) {
            state_name = "CT";
        } else if (state_name.equalsIgnoreCase("Delaware")) {
            state_name = "DE";
        } else if (state_name.equalsIgnoreCase("District of Columbia")) {
            state_name = "DC";
        } else if (state_name.equalsIgnoreCase("Florida")) {
            state_name = "FL";
        } else if (state_name.equalsIgnoreCase("Georgia")) {
            state_name = "GA";
        } else if (state_name.equalsIgnoreCase("Hawaii")) {
            state_name = "HI";
        } else if (state_name.equalsIgnoreCase("Idaho")) {
            state_name = "ID";
        } else if (state_name.equalsIgnoreCase("Illinois")) {
            state_name = "IL";
        } else if (state_name.equalsIgnoreCase("Indiana")) {
            state_name = "IN";
        } else if (state_name.equalsIgnoreCase("Iowa")) {
            state_name = "IA";
        } else if (state_name.equalsIgnoreCase("Kansas")) {
            state_name = "KS";
        } else if (state_name.equalsIgnoreCase("Kentucky")) {
            state_name = "KY";
        } else if (state_name.equalsIgnoreCase("Louisiana")) {
            state_name = "LA";
        } else if (state_name.equalsIgnoreCase("Maine")) {
            state_name = "ME";
        } else if (state_name.equalsIgnoreCase("Maryland")) {
            state_name = "MD";
        } else if (state_name.equalsIgnoreCase("Massachusetts")) {
            state_name = "MA";
        } else if (state_name.equalsIgnoreCase("Michigan")) {
            state_name = "MI";
        } else if (state_name.equalsIgnoreCase("Minnesota")) {
            state_name = "MN";
        } else if (state_name.equalsIgnoreCase("Mississippi")) {
            state_name = "MS";
        } else if (state_name.equalsIgnoreCase("Missouri")) {
            state_name = "MO";
        } else if (state_name.equalsIgnoreCase("Montana")) {
            state_name = "MT";
        } else if (state_name.equalsIgnoreCase("Nebraska")) {
            state_name = "NE";
        } else if (state_name.equalsIgnoreCase("Nevada")) {
            state_name = "NV";
        } else if (state_name.equalsIgnoreCase("New Hampshire")) {
            state_name = "NH";
        } else if (state_name.equalsIgnoreCase("New Jersey")) {
            state_name = "NJ";
        } else if (state_name.equalsIgnoreCase("New Mexico")) {
            state_name = "NM";
        } else if (state_name.equalsIgnoreCase("New York")) {
            state_name = "NY";
        } else if (state_name.equalsIgnoreCase("North Carolina")) {
            state_name = "NC";
        } else if (state_name.equalsIgnoreCase("North Dakota")) {
            state_name = "ND";
        } else if (state_name.equalsIgnoreCase("Ohio")) {
            state_name = "OH";
        } else if (state_name.equalsIgnoreCase("Oklahoma")) {
            state_name = "OK";
        } else if (state_name.equalsIgnoreCase("Oregon")) {
            state_name = "OR";
        } else if (state_name.equalsIgnoreCase("Pennsylvania")) {
            state_name = "PA";
        } else if (state_name.equalsIgnoreCase("Rhode Island")) {
            state_name = "RI";
        } else if (state_name.equalsIgnoreCase("South Carolina")) {
            state_name = "SC";
        } else if (state_name.equalsIgnoreCase("South Dakota")) {
            state_name = "SD";
        } else if (state_name.equalsIgnoreCase("Tennessee")) {
            state_name = "TN";
        } else if (state_name.equalsIgnoreCase("Texas")) {
            state_name = "TX";
        } else if (state_name.equalsIgnoreCase("Utah")) {
            state_name = "UT";
        } else if (state_name.equalsIgnoreCase("Vermont")) {
            state_name = "VT";
        } else if (state_name.equalsIgnoreCase("Virginia")) {
            state_name = "VA";
        } else if (state_name.equalsIgnoreCase("Washington")) {
            state_name = "WA";
        } else if (state_name.equalsIgnoreCase("West Virginia")) {
            state_name = "WV";
        } else if (state_name.equalsIgnoreCase("Wisconsin")) {
            state_name = "WI";
        } else if (state_name.equalsIgnoreCase("Wyoming")) {
            state_name = "WY";
        }

        // Unmatched names, including values that are already codes, are returned unchanged, so
        // running this twice does not alter the result.
        return state_name;

    }

    /**
     * Matches full names only, with the same spellings as getStateProvinceAbbr, so a code such as
     * "ON" finds no match. The input must be non-null.
     */
    public static String getNorthAmericanCountry(String state_province) {

        // Given a state or province, return the country (Canada or United States)

        String country = "";

        if (state_province.equalsIgnoreCase("Alberta")) {
            country = "Canada";
        } else if (state_province.equalsIgnoreCase("British Columbia")) {
            country = "Canada";
        } else if (state_province.equalsIgnoreCase("Saskatchewan")) {
            country = "Canada";
        } else if (state_province.equalsIgnoreCase("Manitoba")) {
            country = "Canada";
        } else if (state_province.equalsIgnoreCase("Ontario")) {
            country = "Canada";
        } else if (state_province.equalsIgnoreCase("Quebec")) {
            country = "Canada";
        } else if (state_province.equalsIgnoreCase("New Brunswick")) {
            country = "Canada";
        } else if (state_province.equalsIgnoreCase("Newfoundland & Labrador")) {
            country = "Canada";
        } else if (state_province.equalsIgnoreCase("Prince Edward Island")) {
            country = "Canada";
        } else if (state_province.equalsIgnoreCase("Nova Scotia")) {
            country = "Canada";
        } else if (state_province.equalsIgnoreCase("Northwest Territories")) {
            country = "Canada";
        } else if (state_province.equalsIgnoreCase("Yukon Territory")) {
            country = "Canada";
        } else if (state_province.equalsIgnoreCase("Nunavut")) {
            country = "Canada";
        } else if (state_province.equalsIgnoreCase("Alabama")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Alaska")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Arizona")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Arkansas")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("California")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Colorado")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Connecticut")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Delaware")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("District of Columbia")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Florida")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Georgia")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Hawaii")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Idaho")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Illinois")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Indiana")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Iowa")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Kansas")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Kentucky")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Louisiana")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Maine")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Maryland")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Massachusetts")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Michigan")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Minnesota")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Mississippi")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Missouri")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Montana")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Nebraska")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Nevada")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("New Hampshire")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("New Jersey")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("New Mexico")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("New York")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("North Carolina")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("North Dakota")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Ohio")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Oklahoma")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Oregon")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Pennsylvania")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Rhode Island")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("South Carolina")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("South Dakota")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Tennessee")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Texas")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Utah")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Vermont")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Virginia")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Washington")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("West Virginia")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Wisconsin")) {
            country = "United States";
        } else if (state_province.equalsIgnoreCase("Wyoming")) {
            country = "United States";
        }

        // Stays "" when nothing matched. When something matched, it holds "Canada" or "United
        // States", the same strings getCountryAbbr maps to "CAN" and "USA".
        return country;
    }

    /**
     * Builds a parenthesized, comma-separated list with each entry wrapped in double quotes. ["a",
     * "b"] gives ("a", "b"), an empty list gives (), and null gives "". Entries are inserted as
     * they are, with no escaping, and a null entry is concatenated as the text null.
     */
    public static String getQuotedBracketedList(ArrayList<String> entry_ids_array) {

        String quoted_list = "";

        if (entry_ids_array == null) {
            // Nothing to return
            quoted_list = "";
        } else {
            quoted_list = "(";
            ListIterator li = entry_ids_array.listIterator();
            String entry_id = "";

            while (li.hasNext()) {

                entry_id = (String)li.next();
                // Looking ahead with hasNext decides the separator: every entry but the last gets
                // ", " and the last one closes the parenthesis.
                if (li.hasNext()) {
                    // Add a comma
                    quoted_list = quoted_list + "\"" + entry_id + "\"" + ", ";
                } else {
                    quoted_list = quoted_list + "\"" + entry_id + "\"" + ")";
                }
            }

            // With no entries the loop never runs, so only "(" is present and the closing
            // parenthesis must be added here.
            if (quoted_list.equals("(")) {
                // The list was empty, so just add closing parentheses
                quoted_list = quoted_list + ")";
            }


        }

        return quoted_list;
    }

    /**
     * Joins the given text pieces into one SpannableStringBuilder and applies every format object,
     * such as a style span, across the whole joined text.
     */
    private static CharSequence apply(CharSequence [] text, Object... formats){
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        // The spans are attached before any text exists, at position 0.
        openTags(ssb, formats);

        for (CharSequence currentText : text) {
            ssb.append(currentText);
        }

        // Only after all pieces are appended is the final length known, so the spans can be set to
        // their true range.
        closeTags(ssb, formats);

        return ssb;
    }

    /**
     * Attaches each format as a zero-length span at position 0. SPAN_INCLUSIVE_EXCLUSIVE is the
     * flag Android accepts for an empty span, whereas SPAN_EXCLUSIVE_EXCLUSIVE spans may not have
     * zero length.
     */
    private static void openTags(Spannable text, Object[] formats){
        for (Object format : formats) {
            text.setSpan(format, 0, 0, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Calling setSpan again with a span already attached moves that span, so each format is reset
     * to cover the whole text. Using SPAN_EXCLUSIVE_EXCLUSIVE means text later inserted at either
     * edge of the result is not covered.
     */
    private static void closeTags(Spannable text, Object[] formats){
        int len = text.length();
        for (Object format : formats) {
            // With text present, for example 5 characters, each span is set to cover indices 0 to
            // 5.
            if (len > 0) {
                text.setSpan(format, 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }else{
                // With empty text a SPAN_EXCLUSIVE_EXCLUSIVE span would have zero length, which
                // Android rejects. The placeholder spans are removed instead, and an empty,
                // unstyled result is returned.
                text.removeSpan(format);
            }
        }
    }

}
