package koen.klibs.fxmanager.resourceloader;

import java.io.File;
import java.io.InputStream;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

/**
 * Used to easily get resources files (Located in resources folder) and non-
 * resource files if that is required (for example an interpreter)
 * <p>
 * Also note that this class uses the project Classpath/Resources folder as root
 * for example: we have /src/main/java at our main root
 */
public final class ResourceLoader {

    /**
     * The comparators are only tested for 0 (a match) in locateFile, so they need not order
     * consistently. The approximate mode matches when fuzzyScore is above 30, or above two thirds
     * of the name's own score for shorter names; for example, eleven consecutive matching
     * characters score 1 + 10*3 = 31.
     */
    public enum CompareMode {
        //only allow exact matches between filenames
        exact(String::compareTo),

        //allow slightly different names
        ignoreCase(String::compareToIgnoreCase),

        //allow a certain threshold of errors in the name of a file
        approximate((o1, o2) -> (fuzzyScore(o1, o2) > Math.min(30, fuzzyScore(o1, o1) * 2 / 3)) ? 0 : -1);

        Comparator<String> comp;

        CompareMode(Comparator<String> comp) {
            this.comp = comp;
        }
    }

    /**
     * Tries a direct classpath lookup first. It then scans the working directory, polling at most
     * 10000 queue entries, and trims the found path until the classpath accepts it. A null or
     * empty path throws IllegalStateException.
     */
    public InputStream getResource(String filePath, CompareMode cpm) {
        if (filePath == null || filePath.isEmpty()) {
            throw new IllegalStateException("Filename was null or empty");
        }

        //try getting the file
        InputStream is = ResourceLoader.class.getResourceAsStream(filePath);
        //if it work's return it
        if (is != null)
            return is;

        String resolvedPath = locateResourcePath(filePath, cpm);

        //if we found a new path
        if (resolvedPath != null) {
            // Prints only the last path segment of the request, followed by the path that worked.
            System.err.println("Tsss, it was pretty hard to find your resource! (" +
                    filePath.substring(filePath.lastIndexOf('/') + 1) + ")\n" +
                    "You better change your resource locator to make it easier and work" +
                    " in JARs\nchange it to: '" + resolvedPath + "' please");
        }
        //else we concluded the resource does not exist
        else {
            System.err.println("We could not find your resource!");
            return null;
        }

        return ResourceLoader.class.getResourceAsStream(resolvedPath);
    }

    public InputStream getResource(String filePath) {
        return getResource(filePath, CompareMode.exact);
    }

    /**
     * An existing file at the given path wins. Otherwise the whole file system from "/" is scanned
     * with no limit.
     */
    public File getResourceOutsideProject(String name, CompareMode cpm) {
        File file = new File(name);
        if (file.isFile() && file.exists()) {
            return file;
        }

        long startTime = System.currentTimeMillis();

        file = locateFile(name, new File("/"), -1, cpm.comp);

        //normalize separators before comparing
        if (file != null && file.getAbsolutePath()
                .replace('\\', '/').endsWith(name)) {
            // The suffix check only picks the message; the scan result is returned either way,
            // null if nothing matched.
            System.err.println("Found your file at '" + file.getAbsolutePath()
                    .replace('\\', '/') + "' (" + (System.currentTimeMillis() - startTime) + " ms)");
        } else {
            System.err.println("We could not find your file anywhere on this drive " +
                    "(" + (System.currentTimeMillis() - startTime) + " ms)");
        }

        return file;
    }

    public File getResourceOutsideProject(String name) {
        return getResourceOutsideProject(name, CompareMode.exact);
    }

    /**
     * Tries to find the path to a resource in the current program
     * doesn't have to be in the project root
     * ((slightly) SLOW)
     */
    private String locateResourcePath(String name, CompareMode cpm) {
        //get the file
        File file = locateFile(name, new File("."), 10000, cpm.comp);

        //try to convert it
        if (file == null)
            return null;

        return correctResourcePath(file.getPath().replace('\\', '/'));
    }

    /**
     * Drops leading segments until the classpath finds the path, e.g.
     * "./target/classes/koen/a.fxml" to "/target/classes/koen/a.fxml" to "/classes/koen/a.fxml" to
     * "/koen/a.fxml". Returns null once no '/' is left after the first character.
     */
    private String correctResourcePath(String path) {
        String result = path;
        int secondIndex;
        while (ResourceLoader.class.getResource(result) == null) {
            secondIndex = result.indexOf('/', 1);
            if (secondIndex == -1)
                return null;
            result = result.substring(secondIndex);
        }
        return result;
    }

    /**
     * Returns the first file instance with a certain name in a given directory.
     * (Searches subdirectories)
     * -1 for maxSearchedFiles leads to an unlimited search
     * FINDS THE FIRST MATCHING FILE IT FINDS, nto the BEST MATCH!
     * <p>
     * Slow: If directory is large (d).
     * O(~d)
     * <p>
     * Does not work in execution (runtime) unless you use only most relative file names
     * This is because of the way Java Resources works (they get bundled in a JAR outside this program)
     *
     * @param fileName       Name of the file you are looking for
     * @param startFile      File you will start searching from
     * @param maxSearchedFiles Maximum thing to search, -1 for unlimited
     * @return File or null if we found nothing or exceeded the maximum or we encounter a security exception
     */
    private File locateFile(String fileName, File startFile, int maxSearchedFiles, Comparator<String> comp) {

        // Counts polled queue entries, that is directories visited, not the files listed inside
        // them.
        int antiInfiniteLoop = 0;
        try {
            if (startFile == null || !startFile.exists()) {
                throw new IllegalStateException("Start file did not exist or was null");
            }

            if (fileName == null || fileName.isEmpty()) {
                throw new IllegalStateException("File name was null or empty");
            }

            // The start file is compared with equals on the full name, before trimming and without
            // comp.
            if (startFile.isFile() && startFile.getName().equals(fileName)) {
                return startFile;
            }
        } catch (SecurityException e) {
            System.err.println("Damn, I guess we are not allowed somewhere: " + e.getMessage());
            return null;
        }

        // Only the last path segment is compared with child names.
        fileName = fileName.substring(fileName.lastIndexOf('/') + 1);

        //start 'recursion'
        LinkedList<File> queue = new LinkedList<>();
        queue.add(startFile);
        // canonical paths of the directories listed so far, so a link back to an ancestor ends
        Set<String> visited = new HashSet<>();

        // Breadth first, so a shallower match is found before a deeper one; the first match wins,
        // not the best.
        while (!queue.isEmpty() && (maxSearchedFiles == -1 || antiInfiniteLoop < maxSearchedFiles)) {
            //retrieve the next file
            File nextCheck = queue.poll();

            //count
            antiInfiniteLoop++;

            //check the file
            if (nextCheck == null) {
                continue;
            }

            try {
                //if this file leads to more direction
                if (nextCheck.isDirectory() && visited.add(nextCheck.getCanonicalPath())) {
                    //get subfiles
                    File[] filesInFolder = nextCheck.listFiles();
                    // listFiles gives null for unreadable directories and on I/O errors.
                    if (filesInFolder == null)
                        continue;

                    //for every file we pulled:
                    for (File child : filesInFolder) {
                        if (child == null) {
                            continue;
                        }
                        //if it is itself a file then do the easy check
                        if (child.isFile() && comp.compare(fileName, child.getName()) == 0) {
                            return child;
                        }
                        //otherwise further investigation
                        else if (child.isDirectory()) {
                            queue.add(child);
                        }
                    }
                }
            } catch (Exception e) {
                //skip files and directories that cannot be read
            }
        }

        return null;
    }

    /**
     * Takes a term and a query string and gives it a score,
     * higher for more matching characters and consecutive-bonuses
     */
    private static int fuzzyScore(String term, String query) {
        //term = string to "hit" or find
        //query = string query
        if (term == null || query == null) {
            throw new IllegalArgumentException("Strings must not be null");
        }

        String termLowerCase = term.toLowerCase();
        String queryLowerCase = query.toLowerCase();

        int score = 0;

        int termIndex = 0;
        // MIN_VALUE + 1 never equals an index, so the first match gets no bonus; "abc" against
        // "abc" scores 1 + 3 + 3 = 7.
        int previousMatchingCharacterIndex = Integer.MIN_VALUE;

        for (int queryIndex = 0; queryIndex < queryLowerCase.length(); queryIndex++) {

            char queryChar = queryLowerCase.charAt(queryIndex);

            boolean termCharacterMatchFound = false;

            // termIndex never moves back, so query characters must occur in the term in order.
            // Once the term is used up, the remaining query characters add nothing.
            while (termIndex < termLowerCase.length() && !termCharacterMatchFound) {
                char termChar = termLowerCase.charAt(termIndex);

                if (queryChar == termChar) {
                    score++;

                    // consecutive letters give bonus points
                    if (previousMatchingCharacterIndex + 1 == termIndex) {
                        score += 2;
                    }

                    previousMatchingCharacterIndex = termIndex;
                    termCharacterMatchFound = true;
                }
                termIndex++;
            }
        }
        return score;
    }

}
