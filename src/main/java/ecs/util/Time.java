package ecs.util;

import ecs.exceptions.IllegalTimeException;

import java.io.Serializable;
import java.util.Calendar;

/**
 * This class abstracts 24 hours based mathematical time and provides some
 * useful operations on it
 */
public class Time implements Serializable{
	/**
	 * Valid ranges are hour 0-23 and minutes and seconds 0-59. Only the three-int constructor
	 * checks them.
	 */
	private int hour;
	private int minutes;
	private int seconds;
	/**
	 * Creates a Time object with current time
	 */
	public Time(){
		// Both Calendar-based constructors read the fields in the default time zone.
		Calendar calendar = Calendar.getInstance();
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minutes = calendar.get(Calendar.MINUTE);
		seconds = calendar.get(Calendar.SECOND);
	
	}
	/**
	 * Creates a Time object with the time of the given date
	 * @param date the given date
	 */
	public Time(java.util.Date date){
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minutes = cal.get(Calendar.MINUTE);
		seconds = cal.get(Calendar.SECOND);
	}
	/**
	 * Creates a Time object with the given hours minutes and seconds
	 * @param hour the hour
	 * @param minutes the minutes
	 * @param seconds the seconds
	 * @throws IllegalTimeException
	 */
	public Time(int hour, int minutes, int seconds) throws IllegalTimeException{
		// Validation runs before any field is set, so a rejected time never yields a partly built
		// object.
		checkTime(hour,minutes,seconds);
		this.hour = hour;
        this.minutes = minutes;
        this.seconds = seconds;
	}
	/**
	 * Obtains the hour of this Time
	 * @return the hour
	 */
    public int getHour(){
        return hour;
    }
    
    /**
     * Obtains the minutes of this Time
     * @return the minutes
     */
    public int getMinutes(){
           return minutes;
       }
    
    /**
     * Obtains the seconds of this Time
     * @return the seconds
     */
    public int getSeconds(){
           return seconds;
       }
    
    /**
     * Returns the short format of the time (HH:mm)
     * @return a time in short format
     */
    public String getShortTime(){
    	// Takes the first five characters of the zero-padded form, e.g. 07:05:09 gives 07:05.
    	return this.toString().substring(0,5);
    }
    
    /**
     * Compares two Times. Math order is used (7 am comes before 8 pm)...
     * @param time the Time to compare to
     * @return -1 if this Time comes first, 0 if the times are equal and 1 if
     * the second time (given) comes first
     */
    public int compareTo(Time time){
    	// Compares hour, then minutes, then seconds, and always returns -1, 0 or 1. For example,
    	// 08:00:00 against 07:59:59 gives 1.
    	if(hour>time.hour)
    		return 1;
    	else if(hour<time.hour)
    		return -1;
    	else{
    		if(minutes>time.minutes)
    			return 1;
    		else if(minutes<time.minutes)
    			return -1;
    		else{
    			if(seconds>time.seconds)
    				return 1;
    			else if(seconds<time.seconds)
    				return -1;
    			else 
    				return 0;
    		}
    	}
    }
    
    /**
     * Returns true if the two Times have the same values
     * @return true if the two Times have the same values
     */
    public boolean equals(Object object){
    	// For two Times this is true exactly when compareTo returns 0.
    	return hour == ((Time) object).getHour() &&
    		minutes == ((Time) object).getMinutes() &&
    		seconds == ((Time) object).getSeconds();
    }
    
    /**
     * Returns the Time as hh:mm:ss format
     * @return a String object with the time in format hh:mm:ss
     */
    public String toString(){
        // Each field below 10 gets a leading zero, so hour 9, minute 5, second 3 prints as
        // 09:05:03, eight characters for any valid time.
        return "" + (hour<10?"0":"") + hour + ":" + (minutes<10?"0":"") + minutes + ":" +
               (seconds<10?"0":"") + seconds;
    }
    
    /**
     * Verifies if the given hours, minutes and seconds are valid
     * and throws a proper Exception
     * @param hour the hour
     * @param minute the minute
     * @param second the second
     * @throws IllegalTimeException
     */
    private void checkTime(int hour,int minute,int second) throws IllegalTimeException{
    	// Negative values are reported first, then an hour above 23, then minutes or seconds above
    	// 59.
    	if(hour < 0 || minute < 0 || second < 0)
    		throw new IllegalTimeException("Time nu poate avea campuri negative !");
    	else if(hour > 23)
    		throw new IllegalTimeException("Ora nu poate depasi valoare 23 !");
    	else if(minute > 59 || second > 59)
    		throw  new IllegalTimeException("Minutele sau Secundele nu pot depasi valoarea 59 !");	
    }
}
