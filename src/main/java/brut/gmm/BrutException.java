package brut.gmm;

import java.io.IOException;

/**
 * Thrown when an added hook cannot make sense of what it was given, such as a turn description
 * it has no words for. It is an IOException, so it travels the paths that read server answers.
 */
public class BrutException extends IOException {
    public BrutException() {
    }

    public BrutException(String message) {
        super(message);
    }
}
