/*
 * Fetches a batch of meshes in one HTTP request and hands each mesh to the loader's mesh handler
 * as it arrives. download first checks that the zoom and the mesh list still match the map. It
 * then opens a connection through the MeshLoader, with a query naming the meshes, and reads the
 * response into a 256 KiB buffer. The first 8 bytes form a header whose first int must be zero.
 * After that, processBuffer cuts out length-prefixed packets and inflates the gzip ones, and
 * parseMesh reports each one. aborted stops reading on a bad header, a bad length or a full
 * buffer.
 */
package com.sydedex.mapapi.map;

import com.sydedex.mapapi.core.ByteUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

final class TileDownloader {
    byte[] buffer;
    /**
     * Set by processBuffer or by the header check, and read by the read loop on its next pass.
     */
    boolean aborted = false;
    int packetLength = 0;
    int received = 0;
    boolean headerRead = false;
    boolean started = false;
    public ArrayList meshes = new ArrayList();
    int zoom;
    long createdAt;
    MeshLoader loader;

    public TileDownloader(MeshLoader meshLoader) {
        this.loader = meshLoader;
        this.createdAt = System.currentTimeMillis();
    }

    /**
     * The name-length byte sits 8 bytes into the packet, after 2+2+4 bytes, and the name follows
     * it. The raw bytes reach onData before onMesh is told the name and type. Without a handler
     * the packet is dropped.
     */
    private void parseMesh(byte[] data, int start, int end) {
        int type = 4;
        int nameOffset = start + 2 + 2 + 4;
        byte nameLength = data[nameOffset];
        String name = new String(data, nameOffset + 1, nameLength);
        if (this.loader.meshHandler != null) {
            this.loader.meshHandler.onData(data, start, end - start);
            // The name's length picks the type: 2 or 6 keep 4, 10 or 12 give 2, 14 gives 7, and
            // any other length gives 0. For example, a ten-character name is reported as type 2.
            switch (name.length()) {
                case 2:
                case 6:
                    break;
                case 10:
                    type = 2;
                    break;
                case 12:
                    type = 2;
                    break;
                case 14:
                    type = 7;
                    break;
                default:
                    type = 0;
                    break;
            }
            this.loader.meshHandler.onMesh(name, type);
        }
    }

    /**
     * Joins the mesh names with semicolons; for example, meshes a and b give "&cp=1&mesh=a;b". An
     * empty list returns null.
     */
    private String buildMeshQuery() {
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < this.meshes.size(); i++) {
            stringBuffer.append(((String) this.meshes.get(i)) + ";");
        }
        if (stringBuffer.length() <= 0) {
            return null;
        }
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        return "&cp=1&mesh=" + stringBuffer.toString();
    }

    /**
     * A batch is current only while the map's zoom equals the zoom it was built for and the loader
     * still contains all of its meshes. download checks this before it connects and after every
     * read.
     */
    private boolean isCurrent() {
        return this.zoom == this.loader.map.viewport.getZoomLevel() ? this.loader.containsMeshes(this.meshes) : false;
    }

    /**
     * Drops the buffer and the packet counters, so a finished or failed download does not keep the
     * 256 KiB array.
     */
    private void reset() {
        this.buffer = null;
        this.packetLength = 0;
        this.received = 0;
    }

    // Parses every complete packet in the buffer; each packet starts with its length and unzipped length
    private void processBuffer() {
        int i;
        while (true) {
            // A packetLength of 0 means the next packet's 8-byte prefix has not been read yet. It
            // needs at least 8 received bytes before the body length can be read.
            if (this.packetLength == 0) {
                if (this.received < 8) {
                    return;
                }
                int length = ByteUtils.readInt(this.buffer, 0);
                // A negative length, or one that could never fit in the buffer, sets aborted;
                // download then stops reading.
                if (length < 0 || length > this.buffer.length - 8) {
                    this.aborted = true;
                    return;
                }
                // For example, a prefix announcing 100 body bytes makes the packet 108 bytes long,
                // and it is parsed once received reaches 108.
                this.packetLength = length + 8;
            } else if (this.received < this.packetLength) {
                return;
            } else {
                i = ByteUtils.readInt(this.buffer, 0);
                int unzippedLength = ByteUtils.readInt(this.buffer, 4);
                // An unzipped length of 0 means the body is stored raw and is parsed in place.
                // Otherwise the body is inflated and the first unzippedLength bytes of the result
                // are parsed.
                if (unzippedLength == 0) {
                    parseMesh(this.buffer, 8, 8 + i);
                } else {
                    try {
                        InputStream gZIPInputStream = new GZIPInputStream(new ByteArrayInputStream(this.buffer, 8, i));
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        byte[] bArr = new byte[128];
                        while (true) {
                            int read = gZIPInputStream.read(bArr);
                            if (read < 0) {
                                break;
                            }
                            byteArrayOutputStream.write(bArr, 0, read);
                        }
                        parseMesh(byteArrayOutputStream.toByteArray(), 0, unzippedLength);
                    } catch (Exception e) {
                        // A packet that fails to inflate is skipped, but it is still removed from
                        // the buffer below.
                        e.printStackTrace();
                    }
                }
                // Moves the bytes after this packet to the front, so the next prefix is again at
                // offset 0 and the loop can try it at once.
                ByteUtils.shift(this.buffer, this.packetLength, this.buffer, this.received - this.packetLength);
                this.received -= this.packetLength;
                this.packetLength = 0;
            }
        }
    }

    /**
     * Returns true when the work is done or not needed: the batch is stale, there are no meshes,
     * or the read finished. Returns false when no connection could be opened or an I/O error
     * occurred. started is set on every call.
     */
    public final boolean download() {
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        this.started = true;
        if (!isCurrent()) {
            reset();
            return true;
        } else if (this.meshes.size() == 0) {
            reset();
            return true;
        } else {
            try {
                // A null query still gives a URL string here, although the empty-list case has
                // already returned above.
                connection = this.loader.openConnection(new StringBuilder(String.valueOf(buildMeshQuery())).toString());
                if (connection == null) {
                    reset();
                    return false;
                }
                inputStream = connection.getInputStream();
                this.buffer = new byte[262144];
                this.packetLength = 0;
                this.received = 0;
                this.headerRead = false;
                byte[] bArr2 = new byte[1024];
                while (true) {
                    // Each read is capped at the space left in the buffer. If packets are not
                    // consumed and the buffer fills, reading stops with aborted set.
                    int space = Math.min(bArr2.length, this.buffer.length - this.received);
                    if (space <= 0) {
                        this.aborted = true;
                        break;
                    }
                    int read = inputStream.read(bArr2, 0, space);
                    // A batch that goes stale stops reading partway through; packets already
                    // parsed stay delivered.
                    if (read < 0 || !isCurrent()) {
                        break;
                    } else if (this.aborted) {
                        break;
                    } else {
                        System.arraycopy(bArr2, 0, this.buffer, this.received, read);
                        this.received += read;
                        if (!this.headerRead) {
                            if (this.received < 8) {
                                continue;
                            } else if (ByteUtils.readInt(this.buffer, 0) != 0) {
                                this.aborted = true;
                                continue;
                            } else {
                                // Drop the 8-byte response header
                                ByteUtils.shift(this.buffer, 8, this.buffer, this.received - 8);
                                this.received -= 8;
                                this.packetLength = 0;
                                this.headerRead = true;
                                processBuffer();
                            }
                        }
                        // After the header, every read runs processBuffer, so complete packets are
                        // handed out as soon as they arrive.
                        processBuffer();
                    }
                }
            } catch (IOException e) {
                reset();
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
                return false;
            } catch (Throwable th) {
                reset();
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException ignored) {
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
                throw th;
            }
            // Every exit path clears the buffer and closes the stream and the connection.
            reset();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            return true;
        }
    }
}
