// Stand-in for the statistics SDK's account reporter (com.stats.account.AccountReporter), not
// served by any registry. A sign-in is recorded through the StatsAgent stand-in.
package com.stats.account;

import com.stats.agent.StatsAgent;

public class AccountReporter {

    public enum Gender {
        UNKNOWN, MALE, FEMALE
    }

    public static void reportLogin(String accountId, int accountType, String accountName, String server,
                                   Gender gender, String extra) {
        StatsAgent.record("login", accountId, accountType, accountName, server, gender, extra);
    }
}
