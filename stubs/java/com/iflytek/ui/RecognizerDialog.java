// Stand-in for the iFlytek speech SDK (com.iflytek), which can't be had: hands dictation on to
// Android's own SpeechRecognizer (Chinese, free form) and reports its candidates, then the end.
package com.iflytek.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public class RecognizerDialog {
	private final Context context;
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context, String params) {
		this.context = context;
	}

	public void setEngine(String engine, String params, String grammar) {
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	public void show() {
		if (!SpeechRecognizer.isRecognitionAvailable(context)) {
			listener.onEnd(new SpeechError(SpeechRecognizer.ERROR_CLIENT));
			return;
		}
		final SpeechRecognizer recognizer = SpeechRecognizer.createSpeechRecognizer(context);
		recognizer.setRecognitionListener(new RecognitionListener() {
			public void onResults(Bundle bundle) {
				ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
				ArrayList<String> texts = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
				if (texts != null) {
					for (String text : texts) {
						results.add(new RecognizerResult(text));
					}
				}
				if (!results.isEmpty()) {
					listener.onResults(results, true);
				}
				listener.onEnd(null);
				recognizer.destroy();
			}

			public void onError(int error) {
				listener.onEnd(new SpeechError(error));
				recognizer.destroy();
			}

			public void onReadyForSpeech(Bundle params) {
			}

			public void onBeginningOfSpeech() {
			}

			public void onRmsChanged(float rmsdB) {
			}

			public void onBufferReceived(byte[] buffer) {
			}

			public void onEndOfSpeech() {
			}

			public void onPartialResults(Bundle partialResults) {
			}

			public void onEvent(int eventType, Bundle params) {
			}
		});
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
		recognizer.startListening(intent);
	}
}
