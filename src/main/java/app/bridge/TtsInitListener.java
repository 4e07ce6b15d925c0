/*
 * Turns the TextToSpeech init callback into NativeBridge state: ttsReady plus the single queued
 * utterance.
 */
package app.bridge;

// Recebe o status do motor de TTS (0 = SUCCESS). Se havia uma fala pendente enquanto
// carregava, fala agora; em todo caso registra se o motor esta pronto, o que
// speakWithLanguage testa antes de falar.
public final class TtsInitListener implements android.speech.tts.TextToSpeech.OnInitListener {
    public final NativeBridge owner;

    public TtsInitListener(NativeBridge owner) {
        this.owner = owner;
    }

    @Override
    public void onInit(int status) {
        owner.ttsReady = status == android.speech.tts.TextToSpeech.SUCCESS;
        if (owner.ttsReady && owner.pendingText != null) {
            owner.speakWithLanguage(owner.pendingText, owner.pendingLanguage);
        }
        // Cleared even when init fails, so a queued utterance is dropped rather than kept for
        // later.
        owner.pendingText = null;
    }
}
