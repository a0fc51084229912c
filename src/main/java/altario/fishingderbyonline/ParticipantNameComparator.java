/*
 * Orders participants by first name, then by last name, both ignoring case, either ascending or
 * descending as the constructor flag sets.
 */
package altario.fishingderbyonline;

import java.util.Comparator;

public class ParticipantNameComparator implements Comparator
{
    private boolean ascending; // or descending

    /**
     * Constructor.
     *
     * @param asc      Sort in ascending order or not
     */
    public ParticipantNameComparator(boolean asc)
    {
        this.ascending = asc;
    }

    public int compare(Object o1, Object o2)
    {
        // The result starts at -1 and becomes 1 only where p1 falls after p2 in the chosen order.
        // For example, ascending with first names "bob" and "Al" compares greater than zero, so it
        // returns 1. Equal first and last names give 0.
        int result = -1;

        // Both arguments must be Participants, or the cast throws ClassCastException.
        Participant p1 = (Participant)o1;
        Participant p2 = (Participant)o2;
        GeneralUtilities.debugLine("ParticipantNameComparator", "P1 name = " + p1.getFirstName() + ":" + p1.getLastName() +
            " , P2 name = " + p2.getFirstName() + ":" + p2.getLastName());
        if( p1.getFirstName().compareToIgnoreCase(p2.getFirstName()) < 0 )
        {
            if( ascending == false )
                result = 1;
        }
        else if( p1.getFirstName().compareToIgnoreCase(p2.getFirstName()) > 0 )
        {
            if( ascending == true )
                result = 1;
        }
        else if( p1.getLastName().compareToIgnoreCase(p2.getLastName()) < 0 )
        {
            if( ascending == false )
                result = 1;
        }
        else if( p1.getLastName().compareToIgnoreCase(p2.getLastName()) > 0 )
        {
            if( ascending == true )
                result = 1;
        }
        else
        {
            result = 0;
        }
        return result;
    }
}
