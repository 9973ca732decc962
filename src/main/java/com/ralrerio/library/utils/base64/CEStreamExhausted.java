/*
 * IOException subclass with no message and no extra fields.
 */
package com.ralrerio.library.utils.base64;

import java.io.IOException;

public class CEStreamExhausted extends IOException {
}
