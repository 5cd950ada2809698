/*
 * Describes one HTTP download and holds the static helpers its worker thread uses.
 * getContentLength asks the server for the size with a HEAD request. readHeader and writeHeader
 * handle a fixed 256-byte header at the start of a temporary file, which records the file name and
 * expected total size so an interrupted download can be resumed. copyFile turns a finished
 * temporary file into the destination by copying everything after that header. The public fields
 * carry the target, the callback and the finished and cancelled flags that DownloadThread reads
 * while it runs.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class DownloadTask {
    public static final int ERROR_FILE_NOT_FOUND_EXCEPTION = 1;
    public static final int ERROR_IO_EXCEPTION = 2;
    public static final int ERROR_MALFORMED_URL_EXCEPTION = 3;
    /**
     * Returns the Content-Length of a HEAD response. It returns -1 when the URL is malformed, the
     * connection fails, the status is neither 200 nor 206, or the header is absent.
     */
    static int getContentLength(String strURL) {
        int length = -1;
        HttpURLConnection httpcon = null;

        try {
            URL url = new URL(strURL);
            httpcon = (HttpURLConnection)url.openConnection();
            httpcon.setRequestMethod("HEAD");
            httpcon.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
            httpcon.setRequestProperty("Referer", strURL);
            httpcon.setRequestProperty("Charset", "UTF-8");
            httpcon.setRequestProperty("Connection", "Keep-Alive");
            httpcon.connect();
            int responseCode = httpcon.getResponseCode();
            if(responseCode == 200 || responseCode == 206) {
                length = httpcon.getHeaderFieldInt("Content-Length", -1);
            }
        } catch (MalformedURLException e) {
            ;
        } catch (IOException e) {
            ;
        } finally {
            if(httpcon != null) {
                httpcon.disconnect();
            }

        }

        return length;
    }

    /**
     * Size of the temporary-file header. DownloadThread uses the literal 256 when it computes the
     * resume offset, so the two values must change together.
     */
    private static final int HEADER_SIZE = 256;
    /**
     * Marker written first in every header. Its 17 characters fill bytes 0 to 16, the name length
     * goes in byte 17, and the name starts at byte 18.
     */
    private static final String HEADER_FLAG = "Sample Downloader";

    /**
     * Returns null unless the file holds at least 256 bytes, starts with the flag, and stores a
     * name equal to the file's own name. A temp file renamed on disk is therefore not resumed.
     */
    static FileHeader readHeader(File f) {
        FileHeader header = null;
        if(f.isFile() && f.exists()) {
            byte[] buf = new byte[HEADER_SIZE];

            try {
                BufferedInputStream in = new BufferedInputStream(new FileInputStream(f));

                int i;
                int b;
                for(i = 0; i < HEADER_SIZE; ++i) {
                    b = in.read();
                    if(b < 0) {
                        break;
                    }

                    buf[i] = (byte)b;
                }

                // Fewer than 256 bytes means the header itself is incomplete, so no header is
                // returned.
                if(i == HEADER_SIZE) {
                    b = 1;

                    for(int idx = 0; idx < HEADER_FLAG.length(); ++idx) {
                        // Compares each byte with a flag character, which works because the flag
                        // is ASCII.
                        if(buf[idx] != HEADER_FLAG.charAt(idx)) {
                            b = 0;
                        }
                    }

                    if(b != 0) {
                        // name length byte follows the flag
                        b = buf[HEADER_FLAG.length()] & 255;
                        // The limit is 256 - 17 - 1 - 4 = 234, so the name can never run into the
                        // trailing size bytes. writeHeader rejects the same lengths.
                        if(b < HEADER_SIZE - HEADER_FLAG.length() - 1 - 4) {
                            String name = new String(buf, HEADER_FLAG.length() + 1, b);
                            if(name.equals(f.getName())) {
                                header = new FileHeader((byte) 0);
                                header.fileName = name;
                                // total size is stored big-endian in the last 4 header bytes
                                header.size = 0;
                                // i is 256 here, so this reads bytes 252 to 255. For example, the
                                // bytes 00 01 86 A0 give 100000.
                                header.size |= buf[i - 4] & 255;
                                header.size <<= 8;
                                header.size |= buf[i - 3] & 255;
                                header.size <<= 8;
                                header.size |= buf[i - 2] & 255;
                                header.size <<= 8;
                                header.size |= buf[i - 1] & 255;
                            }
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                ;
            } catch (IOException e) {
                ;
            }
        }

        return header;
    }

    // Header layout: flag, name length, name, space padding, 4-byte big-endian size.
    static boolean writeHeader(OutputStream o, FileHeader header) {
        boolean ret = true;

        try {
            // Rejects names of 234 bytes or more. The 17 flag bytes, the length byte and the name
            // must all end before the 4 size bytes at offset 252.
            if(header.fileName.getBytes().length + HEADER_FLAG.length() + 1 >= HEADER_SIZE - 4) {
                return false;
            }

            o.write(HEADER_FLAG.getBytes());
            o.write(header.fileName.length());
            o.write(header.fileName.getBytes());

            int i;
            // Spaces fill from the end of the name up to offset 252. For example, a 10-byte name
            // ends at 28, so 224 spaces follow and the header totals 256 bytes.
            for(i = header.fileName.getBytes().length + HEADER_FLAG.length() + 1; i < HEADER_SIZE - 4; ++i) {
                o.write(32);
            }

            // Writes the most significant byte first, matching the shifts in readHeader. A size of
            // -1 is stored as four 0xFF bytes and read back as -1.
            o.write(header.size >> 24 & 255);
            o.write(header.size >> 16 & 255);
            o.write(header.size >> 8 & 255);
            o.write(header.size & 255);
        } catch (IOException e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    /**
     * Copy buffer size, shared with DownloadThread.
     */
    static final int BUFFER_SIZE = 16384;
    public String url;
    public String directory;
    public String fileName;
    public boolean executable = false;
    public DownloadRecord callback;
    /**
     * DownloadThread sets this to null when run() ends, whatever the outcome.
     */
    public DownloadThread worker;
    /**
     * DownloadThread reads these flags on every chunk. Setting either one stops the read loop
     * after the current chunk and skips the final copy.
     */
    public boolean finished;
    public boolean cancelled;


    public DownloadTask(String url, String dir, String file, DownloadRecord cb) {
        this.url = url;
        // Strips one trailing separator so the path joins in DownloadThread do not produce a
        // doubled separator.
        if(dir.endsWith(File.separator)) {
            this.directory = dir.substring(0, dir.length() - 1);
        } else {
            this.directory = dir;
        }

        this.fileName = file;
        this.callback = cb;
        if(this.fileName == null) {
            int idx = url.lastIndexOf(47);
            this.fileName = url.substring(idx);
            this.fileName = this.fileName.replace('?', '_');
            this.fileName = this.fileName.replace('&', '_');
            this.fileName = this.fileName.replace('=', '_');
        }

        this.cancelled = false;
        this.finished = false;
    }

    final boolean copyFile(File src, File dst) {
        boolean ret = false;
        // An existing destination is removed first, so it is always rewritten from scratch.
        if(dst.exists()) {
            dst.delete();
        }

        BufferedOutputStream o = null;
        BufferedInputStream i = null;

        try {
            o = new BufferedOutputStream(new FileOutputStream(dst));
            i = new BufferedInputStream(new FileInputStream(src));

            // skip the temporary file header
            for(int skipped = 0; skipped < HEADER_SIZE && i.read() != -1; ++skipped) {
                ;
            }

            byte[] buf = new byte[BUFFER_SIZE];

            while(true) {
                int bytesRead = i.read(buf);
                if(bytesRead == -1) {
                    // The result becomes true only when the whole source was read without an
                    // exception.
                    ret = true;
                    break;
                }

                o.write(buf, 0, bytesRead);
            }
        } catch (FileNotFoundException e) {
            ;
        } catch (IOException e) {
            ;
        } finally {
            if(o != null) {
                try {
                    o.flush();
                    o.close();
                } catch (IOException e) {
                    ;
                }
            }

            if(i != null) {
                try {
                    i.close();
                } catch (IOException e) {
                    ;
                }
            }

        }

        // The permission change runs whether or not the copy succeeded, and its outcome is not
        // checked.
        if(this.executable == true) {
            String cmd = "chmod 755 " + dst.getAbsolutePath();
            Runtime runtime = Runtime.getRuntime();

            try {
                runtime.exec(cmd);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

}
