/*
 * Maps integer codes onto two enums: one for how a result is displayed and one for what kind of
 * value a field holds. Each fromValue returns null for any code it does not know.
 */
package com.calvenex.ifdb.mapping;

import java.io.Serializable;

public class IfdbTypes implements Serializable {
    public enum ResultDisplay {
        ImageOnly,
        EntitySummary,
        EntitySummaryWithImage;

        /**
         * Codes start at 1, so they differ from ordinal: ImageOnly has ordinal 0 but code 1,
         * fromValue(2) gives EntitySummary, and fromValue(0) gives null.
         */
        public static ResultDisplay fromValue(int value) {
            switch (value) {
                case 1:
                    return ImageOnly;
                case 2:
                    return EntitySummary;
                case 3:
                    return EntitySummaryWithImage;
            }

            return null;
        }
    }

    public enum FieldType {
        Text,
        EmailAddress,
        Website;

        /**
         * Codes here start at 0 and match the ordinals: fromValue(1) gives EmailAddress and
         * fromValue(3) gives null.
         */
        public static FieldType fromValue(int value) {
            switch (value) {
                case 0:
                    return Text;
                case 1:
                    return EmailAddress;
                case 2:
                    return Website;
            }

            return null;
        }
    }
}
