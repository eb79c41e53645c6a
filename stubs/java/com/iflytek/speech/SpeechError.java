// Stand-in for the iFlytek speech SDK (com.iflytek): a failed recognition, with the error code of
// Android's SpeechRecognizer that RecognizerDialog hands on to.
package com.iflytek.speech;

public class SpeechError {
	public final int errorCode;

	public SpeechError(int errorCode) {
		this.errorCode = errorCode;
	}
}
