package hec.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/** Stand-in for the host program's file type: a plain file with data streams. */
public class HecFile extends File {

    public HecFile(String path) {
        super(path);
    }

    public DataInputStream getDataInputStream() throws FileNotFoundException {
        return new DataInputStream(new FileInputStream(this));
    }

    public DataOutputStream getDataOutputStream() throws FileNotFoundException {
        return new DataOutputStream(new FileOutputStream(this));
    }
}
