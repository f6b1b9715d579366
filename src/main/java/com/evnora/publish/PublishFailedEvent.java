/*
 * Carries no data; posting one signals that a video upload failed.
 */
package com.evnora.publish;

public class PublishFailedEvent {

	public PublishFailedEvent(){

	}


}
