package com.jalnorel.alicungu.bank;

import java.io.File;
import java.io.Serializable;

/**
 * Parameters of a file upload (flag 23): the picture type and the file.
 */
public class UploadParams implements Serializable {
    private String type;
    private File file;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }
}
