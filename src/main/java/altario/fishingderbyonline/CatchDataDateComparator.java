/*
 * Orders CatchData records by catch date, earliest first when ascending and latest first
 * otherwise; result starts at -1 and each branch sets it to 1 or 0 only where needed.
 */
package altario.fishingderbyonline;

import java.util.Comparator;

public class CatchDataDateComparator implements Comparator {
	
	private boolean ascending;

	public CatchDataDateComparator(boolean ascending) {
		this.ascending = ascending;
	}

	@Override
	public int compare(Object o1, Object o2) {
		int result = -1;
		CatchData cd1 = (CatchData) o1;
		CatchData cd2 = (CatchData) o2;
		if(cd1.getCatchDate().before(cd2.getCatchDate())) {
			if(!ascending)
				result = 1;
		}
		else if(cd1.getCatchDate().after(cd2.getCatchDate())) {
			if(ascending)
				result = 1;
		}
		else {
			result = 0;
		}
		return result;
	}

}
