/*
 * Wraps a Properties map bound to one file. load reads the file if it exists and otherwise starts
 * empty. put changes the map and then rewrites the whole file. Reads come only from memory, so
 * changes other code makes to the file after load are not seen.
 */
package com.zenvoza.usdk.resource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Properties格式的键值文件，每次写入都保存到文件
 */
public class KeyValueFile {

    private final File file;
    private final Properties props = new Properties();

    private KeyValueFile(File file) {
        this.file = file;
    }

    public static KeyValueFile load(File file) throws IOException {
        KeyValueFile kvFile = new KeyValueFile(file);
        // A missing file is not an error: the map starts empty and the file is first created by
        // put.
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                kvFile.props.load(in);
            }
        }
        return kvFile;
    }

    public String get(String key) {
        return props.getProperty(key);
    }

    public boolean contains(String key) {
        return props.containsKey(key);
    }

    public void put(String key, String value) {
        props.setProperty(key, value);
        // FileOutputStream truncates the file, and store writes every entry again. If writing
        // fails, the error is only printed, and the new value stays in memory, so memory and file
        // can differ.
        try (OutputStream out = new FileOutputStream(file)) {
            props.store(out, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
