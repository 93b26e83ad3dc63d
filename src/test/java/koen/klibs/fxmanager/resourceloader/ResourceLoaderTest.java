/*
 * Tests ResourceLoader's lookups. getResource reads a class-path path, and for paths not found
 * there it searches the working directory by file name, matching names per CompareMode: exact,
 * ignoreCase or approximate. getResourceOutsideProject returns a file from a full path, or finds
 * one by bare name, and gives null, in bounded time, when nothing matches.
 */
package koen.klibs.fxmanager.resourceloader;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.jupiter.api.Test;

import koen.klibs.fxmanager.resourceloader.ResourceLoader.CompareMode;

import static org.junit.jupiter.api.Assertions.*;

class ResourceLoaderTest {

    private static final String CSS = "/koen/klibs/fxmanager/core/modena_dark.css";

    private final ResourceLoader loader = new ResourceLoader();

    /**
     * Fails on a null stream, then reads it fully and closes it.
     */
    private static String read(InputStream in) throws Exception {
        assertNotNull(in);
        try(in) {
            return new String(in.readAllBytes());
        }
    }

    @Test
    void getResourceFindsClassPathAndWorkingDirectoryPaths() throws Exception {
        // Reference content, read from the class path.
        String css = read(loader.getResource(CSS));
        // these paths are not on the class path; the search of the working directory corrects them
        assertEquals(css, read(loader.getResource("wrong/modena_dark.css", CompareMode.exact)));
        assertEquals(css, read(loader.getResource("wrong/MODENA_DARK.css", CompareMode.ignoreCase)));
        assertEquals(css, read(loader.getResource("wrong/Modena_Darkk.css", CompareMode.approximate)));
        // a name shorter than eleven characters is found too
        assertEquals(read(loader.getResource("/koen/klibs/fxmanager/core/Pair.class")),
                read(loader.getResource("wrong/Pair.class", CompareMode.approximate)));

        // Exact matching does not accept the misspelt name, so nothing is found.
        assertNull(loader.getResource("wrong/Modena_Darkk.css", CompareMode.exact));
        // An empty path is expected to throw IllegalStateException, not return null.
        assertThrows(IllegalStateException.class, () -> loader.getResource(""));
    }

    @Test
    void getResourceOutsideProjectFindsAFileFromTheRoot() throws Exception {
        File file = Files.createTempFile("resource-loader-", ".txt").toFile();
        file.deleteOnExit();
        // A full path is returned with the same path string.
        assertEquals(file.getPath(), loader.getResourceOutsideProject(file.getPath()).getPath());
        // Absolute files are compared because the found file's path may be written differently
        // from the temp file's.
        assertEquals(file.getAbsoluteFile(), loader.getResourceOutsideProject(file.getName()).getAbsoluteFile());
        // links back to an ancestor, such as /proc/self/root, are listed once, so the scan ends
        assertTimeoutPreemptively(Duration.ofSeconds(90),
                () -> assertNull(loader.getResourceOutsideProject(file.getName() + ".missing")));
    }
}
