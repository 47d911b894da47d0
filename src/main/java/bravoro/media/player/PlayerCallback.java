/*
 * Player events for an owner: buffering start and end, last entry finished, prepared.
 */
package bravoro.media.player;

public interface PlayerCallback {
	void onBufferingBegin();
	void onBufferingEnd();
	void onComplete();
	void onPrepared();
}
