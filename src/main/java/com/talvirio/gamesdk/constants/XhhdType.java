/*
 * SDK constants: the real-name verify statuses the init request reports (verifiedStatus).
 */
package com.talvirio.gamesdk.constants;

public class XhhdType {

    public enum VerifyStatus {
        NO_VERIFY(0),
        LOGIN_VERIFY(1),
        PAY_VERIFY(2),
        LOGIN_PAY_VERIFY(3),
        FORCE_PAY_VERIFY(4),
        MUST_VERIFY(5);

        private final int value;

        VerifyStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
