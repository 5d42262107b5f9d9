// Stand-in for Google's User Messaging Platform (consent SDK, not served here): only the members
// this app calls. See README.md, "Stand-ins".
package com.google.android.ump;

public class FormError {
}
