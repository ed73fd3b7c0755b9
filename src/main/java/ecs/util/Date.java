package ecs.util;

import java.io.Serializable;
import java.util.Calendar;

/**
 * This class holds today's date, the sibling of {@link Time}
 */
public class Date implements Serializable{
	private int day;
	private int month;
	private int year;
	/**
	 * Creates a Date object with the current date
	 */
	public Date(){
		Calendar calendar = Calendar.getInstance();
		day = calendar.get(Calendar.DAY_OF_MONTH);
		month = calendar.get(Calendar.MONTH) + 1;
		year = calendar.get(Calendar.YEAR);
	}
	
	/**
	 * Returns the Date as dd/mm/yyyy format
	 * @return a String object with the date in format dd/mm/yyyy
	 */
	public String toString(){
		return "" + (day<10?"0":"") + day + "/" + (month<10?"0":"") + month + "/" + year;
	}
}
