/*
 * Wraps a TextToSpeech engine for speaking words. The constructor creates the engine and asks the
 * platform whether voice data is installed; onInit picks US English when it is offered and tells
 * the ITTS listener. Each finished utterance reaches listener.SayCompleted. Pause shuts the engine
 * down and clears it, and Resume creates a new one whose onInit runs again; the engine sits in a
 * static field, so all instances share whichever was created last.
 */
package com.zalnobex.tellingtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

public class TTS implements TextToSpeech.OnInitListener
{
	//class members 
	static TextToSpeech tts;  
	public boolean tts_supported = true;
	/**
	 * The request code sent with the voice-data check, so the activity's result can be matched to
	 * this request.
	 */
	public int MY_DATA_CHECK_CODE = 23322;    
	
	private ITTS listener;
    private Context context;	
    private Activity activity;
   
	
	
	public TTS(Activity activity, Context context, ITTS listener)
	{	 	 
		this.context = context;
	
		this.listener = listener;	
		this.activity = activity;
		
		 tts = new TextToSpeech(context, this);
		
		 //TTS doesnt work on kindle fire
	     if(Build.MODEL.equals("Kindle Fire"))
	     {
	    	 tts_supported = false;
	     }    
	       
	    // Asks the engine whether its voice data is there; LearningActivity.onActivityResult reads
	    // the answer.
	    Intent checkIntent = new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
	    // resolveActivity is checked first because startActivityForResult throws when no activity
	    // handles the intent.
	    if (checkIntent.resolveActivity(this.context.getPackageManager()) != null)
	    	activity.startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);
	}

	public TextToSpeech getTTS()
    {
        return tts;
    }
	       
          
	/*Speak the given text using tts
	 */        
    public void Say(String word)
	{
    	if(tts != null && tts_supported)
    	{	    		    		
    		HashMap<String, String> params = new HashMap<String, String>();
    		// Setting an utterance ID is what makes the engine report completion to the listener
    		// set in setCompletedListener; QUEUE_FLUSH drops anything still queued.
    		params.put("utteranceId", "dummyparam");
    		    		
    		tts.speak(word, TextToSpeech.QUEUE_FLUSH, params);		
    	}
	}
    
    public void Pause()
    {
    	if(tts != null)
    	{	
    		tts.stop();
     	    tts.shutdown(); 
     	    // Null marks the engine as gone, so Say does nothing and isActive returns false until
     	    // Resume.
     	    tts = null;
    	}
    }
    
    public void Resume()
    {
    	if(tts_supported)
    	{
    		// The new engine calls onInit again, which registers the completion listener afresh.
    		tts = new TextToSpeech(context, this);
    	}
    }
    
    public Boolean isActive()
    {
    	if(tts == null)
    		return false;   	
    	else
    		return true;    	
    }
    
	/*
    * Once the engine is ready, select US English if available,
    * notify the listener and register the completion listener
    */
    @Override
    public void onInit(int status) 
    {
       // On a failed status nothing is set up and the listener is not told.
       if (status == TextToSpeech.SUCCESS) 
       {         	
    	   if (tts != null && (tts.isLanguageAvailable(Locale.US) == TextToSpeech.LANG_COUNTRY_AVAILABLE || tts.isLanguageAvailable(Locale.US) == TextToSpeech.LANG_AVAILABLE)) 
           {            
               tts.setLanguage(Locale.US);
           } 	 	    
    	   
    	   if(listener != null && tts != null) 
 	       {
         	  listener.onInit(status);
           }    
    	   setCompletedListener();
        } 
   }    
    
    @SuppressWarnings("deprecation")
	public void setCompletedListener()
    {
    	if(tts != null)
    	   tts.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() 
    	   {		              
           	   public void onUtteranceCompleted(String utteranceId) 
           	   {           		   
           		   listener.SayCompleted();          		   
           	   }
           	});
    }
    
    
}
