/*
 * Abstract subclass of a0 that declares no members of its own.
 */
package com.google.android.libraries.identity.googleid;

import androidx.credentials.a0;

public abstract class a_2 extends a0 {
}
