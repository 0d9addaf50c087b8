package com.zalnobex.tellingtime;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Random;

//this is not the most efficient way to do this but it make sure that 
//the target hour is different every time
public class TargetTimeView extends TextView
{
	/**
	 * The starting hour of 3 is also the first value a new target must differ from.
	 */
	int targetHour = 3;		//the hour that the player is searching for								
	int targetMin = 00; 	//the min that the player is searching for
	int minSnap = -1; 		//no of mins the time interval is divided in to 
	Random rnd;
		
	/**
	 * This constructor is the one used when the view is inflated from XML.
	 */
	public TargetTimeView(Context context, AttributeSet attrs) 
	{		
		super(context, attrs);
		rnd = new Random();	
	}
	
	public void setMinSnap(int no)
	{
		// Values outside 1 to 15 are ignored and the previous snap is kept.
		if(no > 0 && no <= 15)
			minSnap = no;
	}
		
	public void updateTargetTime(BaseActivity.Level level)
	{		
		int current = targetHour;
		targetHour = rnd.nextInt(12);  	//we want the hour to change every time so 
				
		// This retries until the hour changes, so two targets in a row never share an hour.
		while(targetHour == current) 					//pick a new hour in a loop until it differs
		{												
			targetHour = rnd.nextInt(12);   				
		}	
		
		String timeHourDisplay = "";

		if(targetHour != 0)
		     timeHourDisplay = ""+targetHour;
		else
			timeHourDisplay = "12";
		
		switch (level)
		{
			case Easy:
				targetMin = 0;
				setText(timeHourDisplay + " O'Clock");  //display new time
				break;
			case Medium:		
				 // nextInt(46) gives 0 to 45. Rounding to 15 turns 37 into 30 and 45 stays 45.
				 targetMin = RoundToInt(rnd.nextInt(46), 15);  //find the range and round to snap value with a max of 45
				 setText(timeHourDisplay + ":" + getMinDisplay());
				break;
			case Hard:
				// 0 to 55 rounded to 5, for example 57/5=11 gives 55 for an input of 55.
				targetMin = RoundToInt(rnd.nextInt(56), 5);  //find the range and round to snap value with a max of 55
				 setText(timeHourDisplay + ":" + getMinDisplay());
				break;
			case Expert:	
				minSnap = minSnap == -1  ? 1 : minSnap;  //default to 1 min when no snap has been set
				 // The range shrinks by the snap, so rounding cannot reach 60. A snap of 5 gives
				 // nextInt(56).
				 targetMin = RoundToInt(rnd.nextInt(60 - minSnap + 1), minSnap);  //find the range and round to snap value
				 setText(timeHourDisplay + ":" + getMinDisplay());
				break;
			default:
				setText(timeHourDisplay + " O'Clock");
				break;
		}		 
	}
	
	public int getHour() { 	return targetHour; 	}
	
	public int getMin() { return targetMin; }
	
	public void setDisplayTime(String time) 
	{  
		setText(time); 
		
		if(time.contains(":"))
		{
			try
			{
				// Parses text of the form "3:05". The minute is set before the hour, so a bad hour
				// leaves the new minute with the old hour.
				if(time.length() > 3)
				{
					 targetMin = Integer.parseInt(time.split(":")[1]);
					 targetHour = Integer.parseInt(time.split(":")[0]);
				}			      
			} catch(NumberFormatException e) { e.printStackTrace();	} 				
		}		
	}
		
    public void setHour(int value) {  targetHour = value; }
    
    /**
     * Pads to two digits, for example 5 becomes "05".
     */
    public String getMinDisplay() { return (targetMin < 10) ? "0" + targetMin : "" + targetMin;  }
    
    public String getSpeakText() 
    {
    	String mins = EnglishNumberToWords.convertLessThanOneThousand(targetMin);
		
    	// On the hour, the minutes are spoken as "O clock". Single-digit minutes are prefixed with
    	// "O", as in "three O five".
    	if(targetMin == 0)
			mins = " O clock";
		else if(targetMin < 10)
		{
			mins = " O " + mins.trim();
		}
		
    	String hours= EnglishNumberToWords.convertLessThanOneThousand(targetHour == 0 ? 12 : targetHour);
    	return	hours + mins;	   
    }
	
	 //round x to the nearest range 
   private int RoundToInt(int x, int range) { return ((x + (range / 2)) / range) * range;  }
    
}
