/*
 * Holds the file name and expected total size stored in a temporary-file header.
 */
package unnamed;

final class FileHeader {
    String fileName;
    int size;

    private FileHeader() {
    }

    FileHeader(byte b) {
        this();
    }
}
