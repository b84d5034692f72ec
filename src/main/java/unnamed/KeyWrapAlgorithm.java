package unnamed;

public enum KeyWrapAlgorithm {
    /**
     * Its context and options are null; create makes key ciphers with real ones.
     */
    RSA_ECB_OAEPwithSHA_256andMGF1Padding(new KeyCipher(null, null));

    /**
     * Makes the key cipher of given options.
     */
    public final KeyCipher keyCipher;

    KeyWrapAlgorithm(KeyCipher keyCipher) {
        this.keyCipher = keyCipher;
    }
}
