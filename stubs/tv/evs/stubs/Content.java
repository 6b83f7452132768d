package tv.evs.stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.rules.ExternalResource;

/**
 * Part of the stand-in for the native gateway and the replay server: names a test's own content.
 * As a JUnit rule it writes the given JSON to a temporary file and names it by the system property
 * the stand-in reads, for the test only (the property is restored after it).
 */
public final class Content extends ExternalResource {

    private final String json;
    private File file;
    private String previous;

    public Content(String json) {
        this.json = json;
    }

    @Override
    protected void before() throws IOException {
        file = File.createTempFile("content", ".json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        previous = System.getProperty(ReplayServer.CONTENT_PROPERTY);
        System.setProperty(ReplayServer.CONTENT_PROPERTY, file.getPath());
    }

    @Override
    protected void after() {
        if (previous == null) {
            System.clearProperty(ReplayServer.CONTENT_PROPERTY);
        } else {
            System.setProperty(ReplayServer.CONTENT_PROPERTY, previous);
        }
        file.delete();
    }
}
