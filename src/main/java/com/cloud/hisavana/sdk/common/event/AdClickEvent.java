/*
 * An empty object passed with each click callback; it carries no data.
 */
package com.cloud.hisavana.sdk.common.event;

public class AdClickEvent {
}
