package altario.fishingderbyonline;

/**
 * Fixed values shared by the app.
 */
public class Constants {

    /**
     * Common sport fish, offered after the derby's own species and as the whole list for a derby
     * without species. Names hold no "," or "|", which the species lists are joined with.
     */
    public static final String[] SPECIESLISTBACKUP = {
            "Chinook Salmon",
            "Coho Salmon",
            "Sockeye Salmon",
            "Pink Salmon",
            "Chum Salmon",
            "Atlantic Salmon",
            "Halibut",
            "Lingcod",
            "Rockfish",
            "Pacific Cod",
            "Steelhead",
            "Rainbow Trout",
            "Cutthroat Trout",
            "Brown Trout",
            "Brook Trout",
            "Lake Trout",
            "Dolly Varden",
            "Arctic Char",
            "Northern Pike",
            "Muskellunge",
            "Walleye",
            "Yellow Perch",
            "Largemouth Bass",
            "Smallmouth Bass",
            "Striped Bass",
            "Crappie",
            "Bluegill",
            "Channel Catfish",
            "Sturgeon"
    };
}
