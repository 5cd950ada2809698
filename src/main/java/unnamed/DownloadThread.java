/*
 * Runs one DownloadTask on a background thread and resumes a partial download when it can. It gets
 * the server size with getContentLength and reads the header of the ".tmp" file next to the
 * target. If the stored size still matches, it requests only the missing bytes with an HTTP Range
 * header. The body is appended, or written after a new header, with progress sent to the task's
 * callback; once the byte count checks out, the payload is copied to the final name and the
 * temporary file deleted. The task's cancelled and finished flags are checked on each chunk, and
 * the worker field is cleared at the end.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class DownloadThread extends Thread {

    /**
     * Reached only through the public two-argument constructor.
     */
    private DownloadThread(DownloadTask dlTask) {
        this.downloader = dlTask;
    }

    @Override
    public final void run() {
        HttpURLConnection httpcon = null;
        InputStream i = null;
        OutputStream o = null;
        int total = 0;
        int len = DownloadTask.getContentLength(this.downloader.url);
        File tmpFile = new File(this.downloader.directory + File.separatorChar + this.downloader.fileName + ".tmp");
        FileHeader header = DownloadTask.readHeader(tmpFile);
        int startPos;
        if(header != null) {
            // resume after the data already stored behind the 256-byte header
            startPos = (int)tmpFile.length() - 256;
            // A changed server size means the partial data no longer matches, so the download
            // restarts from zero.
            if(len > 0 && len != header.size) {
                header.size = len;
                startPos = 0;
            }
        } else {
            startPos = 0;
        }

        // Without a known length the partial data cannot be checked, so the download starts over.
        if(len < 0) {
            startPos = 0;
        }

        try {
            // When the stored data already covers the full length, the request is skipped and the
            // code goes straight to the size check and copy.
            if(len < 0 || startPos < len) {
                httpcon = (HttpURLConnection)(new URL(this.downloader.url)).openConnection();
                httpcon.setRequestMethod("GET");
                httpcon.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
                httpcon.setRequestProperty("Referer", this.downloader.url);
                httpcon.setRequestProperty("Charset", "UTF-8");
                // Asks only for the missing tail. A server that ignores the range answers 200, and
                // the branch below then starts over.
                if(startPos > 0 && len > 0) {
                    httpcon.setRequestProperty("Range", "bytes=" + startPos + "-" + len);
                }

                httpcon.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
                httpcon.setRequestProperty("Connection", "Keep-Alive");
                httpcon.connect();
                int responseCode = httpcon.getResponseCode();
                if(responseCode == 200 || responseCode == 206) {
                    File dir = new File(this.downloader.directory);
                    if(!dir.exists() && !dir.mkdirs()) {
                        throw new IOException("can not create diretory " + this.downloader.directory);
                    }

                    boolean append;
                    // A 200 reply carries the full body, so the temp file is truncated and the
                    // offset is reset to zero. A 206 reply carries the requested range and is
                    // appended.
                    if(responseCode == 200) {
                        append = false;
                        startPos = 0;
                    } else {
                        append = true;
                    }

                    i = new BufferedInputStream(httpcon.getInputStream());
                    o = new BufferedOutputStream(new FileOutputStream(tmpFile, append));
                    // A new header is written when the temp file had none or is being overwritten.
                    // When appending, the existing header is kept.
                    if(header == null || !append) {
                        FileHeader newHeader = new FileHeader((byte) 0);
                        newHeader.fileName = tmpFile.getName();
                        // An unknown length is recorded as -1, and readHeader later returns that
                        // as the stored size.
                        newHeader.size = len;
                        if(!DownloadTask.writeHeader(o, newHeader)) {
                            throw new IOException("write tmp file header failed.");
                        }
                    }

                    byte[] buf = new byte[DownloadTask.BUFFER_SIZE];
                    // report progress roughly every percent when the length is known
                    int progressStep = -1;
                    if(len > 0) {
                        // For example, len 1,000,000 gives a step of 10,000 bytes, so every full
                        // 16,384-byte read exceeds it and triggers a report.
                        progressStep = len / 100;
                    }

                    int progressCount = 0;
                    while(true) {
                        int bytesRead = i.read(buf);
                        if(bytesRead <= 0 || this.downloader.finished || this.downloader.cancelled) {
                            break;
                        }

                        o.write(buf, 0, bytesRead);
                        total += bytesRead;
                        boolean notify = true;
                        if(len > 0) {
                            progressCount += bytesRead;
                            // Reports only once the bytes since the last report exceed the step.
                            // With an unknown length every chunk is reported, with a total of -1.
                            if(progressCount > progressStep) {
                                progressCount = 0;
                            } else {
                                notify = false;
                            }
                        }

                        if(notify && this.downloader.callback != null) {
                            // The reported position includes the resume offset, so progress
                            // carries on from where the earlier attempt stopped.
                            this.downloader.callback.onProgress(startPos + total, len);
                        }
                    }

                    o.flush();
                } else {
                    throw new IOException("unexpected response code " + responseCode);
                }
            }

            // A run that was cancelled or marked finished from outside ends here, without copying
            // or reporting completion, and leaves the temp file for a later resume.
            if(!this.downloader.cancelled && this.downloader.finished == false) {
                // For example, len 1,000 with startPos 400 needs exactly 600 new bytes. A short
                // read raises an error and the temp file is kept.
                if(len >= 0 && len != total + startPos) {
                    throw new IOException("data size mismatch , delete the tmp file than restart downloading.");
                }

                File destFile = new File(this.downloader.directory + File.separatorChar + this.downloader.fileName);
                if(!this.downloader.copyFile(tmpFile, destFile)) {
                    throw new IOException("rename file " + tmpFile.getName() + " to " + this.downloader.fileName + " failed.");
                }

                // A failed delete is only logged, since the destination file is already complete.
                if(!tmpFile.delete()) {
                    Log.w("SampleDownloader", "delete tmp file failed.");
                }

                this.downloader.finished = true;
                if(this.downloader.callback != null) {
                    this.downloader.callback.onComplete();
                }
            }
        } catch (MalformedURLException e) {
            // Every failure path reports onError and leaves the temp file in place.
            if(this.downloader.callback != null) {
                this.downloader.callback.onError();
            }
        } catch (FileNotFoundException e) {
            if(this.downloader.callback != null) {
                this.downloader.callback.onError();
            }
        } catch (IOException e) {
            if(this.downloader.callback != null) {
                this.downloader.callback.onError();
            }
        } finally {
            if(httpcon != null) {
                httpcon.disconnect();
            }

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

            // Cleared on every exit, including errors, so the task no longer points to this thread
            // once it ends.
            this.downloader.worker = null;
        }

    }

    final DownloadTask downloader;

    /**
     * The byte argument is unused.
     */
    public DownloadThread(DownloadTask dlTask, byte b) {
        this(dlTask);
    }
}
