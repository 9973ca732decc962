/*
 * IOException subclass that carries only a message string.
 */
package com.ralrerio.library.utils.base64;

import java.io.IOException;

public class CEFormatException extends IOException {
    public CEFormatException( String s ) {
        super( s );
    }
}
