/*
 * Configuration handed to XhhdAppAdapter.addApplications; it carries nothing yet.
 */
package com.talvirio.gamesdk.application.hookapp;

public class AppConfig {
}
