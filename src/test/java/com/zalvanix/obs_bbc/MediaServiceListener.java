package com.zalvanix.obs_bbc;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Points Carnage at the media-service stand-in before the first test creates the application:
 * the one named by CARNAGE_HOST, CARNAGE_PORT and CARNAGE_HTTPS_PORT (as .ci/run starts it), else
 * one started here from stubs/media-service for this test run. Its HTTPS port is the CDN.
 */
public class MediaServiceListener extends RunListener {

    @Override
    public void testRunStarted(Description description) throws Exception {
        if (System.getProperty("carnage.port") != null) return;
        String port = System.getenv("CARNAGE_PORT"), httpsPort = System.getenv("CARNAGE_HTTPS_PORT");
        if (port == null) {
            final Process server = new ProcessBuilder("python3", "stubs/media-service/server.py")
                    .redirectError(ProcessBuilder.Redirect.INHERIT).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            Matcher m = Pattern.compile(":(\\d+)").matcher(String.valueOf(line));
            if (!m.find()) throw new IllegalStateException("media-service did not start: " + line);
            port = m.group(1);
            httpsPort = m.find() ? m.group(1) : null;
        }
        String host = System.getenv().getOrDefault("CARNAGE_HOST", "127.0.0.1");
        System.setProperty("carnage.host", host);
        System.setProperty("carnage.port", port);
        System.setProperty("carnage.cdn", "https://" + host + ":" + httpsPort + "/media");
    }
}
