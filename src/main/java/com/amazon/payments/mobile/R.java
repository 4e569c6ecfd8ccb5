package com.amazon.payments.mobile;

/**
 * Resource identifiers for the payments library.
 */
public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int pwain_perm_desc = 2131755214;
        public static final int pwain_perm_label = 2131755215;
    }
}
