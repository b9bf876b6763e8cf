/*
 * Three media kinds: video, photo and audio.
 */
package com.garnoro.video.popup;

public enum MediaTypes {
	VIDEO
	,PHOTO
	,AUDIO
}
