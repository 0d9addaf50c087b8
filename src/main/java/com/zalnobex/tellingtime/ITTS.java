/*
 * Callbacks from the speech helper: engine start status and speech finished.
 */
package com.zalnobex.tellingtime;

public interface ITTS {
	
	void onInit(int status) ;
	void SayCompleted();
	
}
