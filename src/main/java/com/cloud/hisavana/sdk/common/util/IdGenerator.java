/*
 * Each call returns a new random UUID in its 36-character text form.
 */
package com.cloud.hisavana.sdk.common.util;

import java.util.UUID;

public class IdGenerator {
    public static String generateId() {
        return UUID.randomUUID().toString();
    }
}
