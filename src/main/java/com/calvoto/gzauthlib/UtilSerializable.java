/*
 * Saves an object to an app-private file named after the given key plus ".data", either as Gson
 * JSON or through Java serialization, and reads it back in the matching format. Both formats use
 * the same file name, so writing one format replaces the other, and reading with the wrong method
 * fails.
 */
package com.calvoto.gzauthlib;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 내장 메모리에 Object 를 저장

 */


public class UtilSerializable {

    private static String getFileName(String fileName) {
        return fileName + ".data";
    }

    /**
     * JSON bytes use the platform default charset, which is also what readJsonToObject's
     * InputStreamReader decodes with; MODE_PRIVATE replaces any earlier file of that name.
     */
    public static void writeJsonFromObject(Context context, String fileName, Object object) throws Exception {

        final String userRelatedFilePath = fileName;
        final Gson gson = new Gson();
        final String json = gson.toJson(object);
        final byte[] buffer = json.getBytes();
        final FileOutputStream fos = context.openFileOutput(getFileName(userRelatedFilePath), Context.MODE_PRIVATE);

        fos.write(buffer);
        fos.close();

    }

    /**
     * writeObject throws NotSerializableException if the object or anything it references is not
     * Serializable.
     */
    public static void writeSerializeObject(Context context, String fileName, Object object) throws IOException {

        FileOutputStream fos = context.openFileOutput(getFileName(fileName), Context.MODE_PRIVATE);
        ObjectOutputStream os = new ObjectOutputStream(fos);
        os.writeObject(object);
        os.close();

    }

    /**
     * The TypeToken carries the generic type, so a List of Foo comes back as Foo objects rather
     * than Gson's default maps; a missing file raises FileNotFoundException.
     */
    public static <T> T readJsonToObject(Context context, final String fileName, final TypeToken<T> type) throws IOException {

        final String userRelatedFilePath = fileName;
        final FileInputStream fin = context.openFileInput(getFileName(userRelatedFilePath));
        final InputStreamReader isr = new InputStreamReader(fin);
        final JsonReader jsonReader = new JsonReader(isr);
        final T t = new Gson().fromJson(jsonReader, type.getType());
        jsonReader.close();

        return t;
    }


    /**
     * The stored class must be present when reading, or ClassNotFoundException is thrown; callers
     * cast the returned Object themselves.
     */
    public static Object readSerializeObject(Context context, final String fileName) throws IOException, ClassNotFoundException, FileNotFoundException {

        final FileInputStream fin = context.openFileInput(getFileName(fileName));
        final ObjectInputStream ois = new ObjectInputStream(fin);

        Object object = (Object) ois.readObject();
        ois.close();

        return object;
    }





}
