package com.mg.engine.drivers;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads asset text into name/value parameters, and saves or loads byte arrays on the SD card with
 * a fallback to app-private files.
 */
public class MG_RM {
    byte[] data = null;
    String Text = null;
    String[] Parametr = null;
    String[] ParametrName = null;
    int ParametrCount = 0;

    /**
     * Removes one leading slash. null comes back unchanged, and an empty string throws.
     */
    public static String delSlash(String path) {
        if (path != null) {
            if (path.charAt(0) == '/') {
                path = path.substring(1, path.length());
            }
        }
        return path;
    }

    /**
     * идекс параметра(строки)
     *
     * @param Index
     * @return
     */
    public String getProperty(int Index) {
        String value = null;
        try {
            // An index past the end is caught and logged, and null is returned.
            if ((Index >= 0) && (Parametr != null)) {
                value = Parametr[Index];
            }
        } catch (Exception e) {
            MG_LOG.Print("MG_RM: getProperty: Error: " + e.getMessage());
        }
        return value;
    }

    /**
     * если параметр не найден - то возвращаем null
     *
     * @param Name
     * @return
     */
    public String getProperty(String Name) {

        String value = null;
        try {
            // The first matching name wins. Records without a name (null) never match.
            for (int i = 0; i < ParametrCount; i++) {
                if (Name.equals(ParametrName[i])) {
                    value = Parametr[i];
                    break;
                }
            }
        } catch (Exception e) {
            MG_LOG.Print("MG_RM: getProperty: Error: " + e.getMessage());
        }
        return value;
    }

    /**
     * Returns DefaultValue when the property is missing, empty or not an integer.
     */
    public int getProperty(String Name, int DefaultValue) {
        try {
            String str = getProperty(Name);
            if (str != null) {
                if (!str.equals("")) {
                    DefaultValue = Integer.parseInt(str);
                }
            }
        } catch (Exception e) {
            MG_LOG.Print("MG_RM: getProperty: Error: " + e.getMessage());
        }
        return DefaultValue;
    }

    /**
     * парсинг строки
     * @param Value             - значение
     * @param Delimeter         - разделитель
     * @return
     */
    public static String[] SplitValue(String Value, char Delimeter) {
        // Empty fields are kept: "a,,b" gives {"a","","b"} and ",a" gives {"","a"}. A string with
        // no delimiter gives a one-element array.
        int ValuesLen = 1;

        for (int i = 0; i < Value.length(); i++) {
            if (Value.charAt(i) == Delimeter) {
                ValuesLen++;
            }
        }

        String[] Values = new String[ValuesLen];

        // Fields are peeled off the end, so the array fills from the last index down.
        while (--ValuesLen > 0) {
            Values[ValuesLen] = Value.substring(Value.lastIndexOf(Delimeter) + 1);
            Value = Value.substring(0, Value.lastIndexOf(Delimeter));
        }

        Values[0] = Value;

        return Values;
    }

    /**
     * Records are split on '\r'. The name runs from just after the first '\n' to the first ':',
     * and the value runs from after the first space. "\nspeed: 10" gives name "speed" and value
     * "10".
     */
    public boolean ParseText() {
        boolean parsed = false;
        try {
            if (Text != null) {
                String Str;
                int ValueEnd, StartIndex, EndIndex;

                String[] Strs = SplitValue(Text, '\r');
                ParametrCount = Strs.length;

                Parametr = new String[ParametrCount];           // значения параметров
                ParametrName = new String[ParametrCount];             // наименование параметров

                for (int i = 0; i < ParametrCount; i++) {
                    Str = Strs[i];

                    // The value ends at the first NUL character, or at the end of the record if
                    // there is none.
                    ValueEnd = Str.indexOf('\0');
                    if (ValueEnd == -1) {
                        ValueEnd = Str.length();
                    }

                    Parametr[i] = Str.substring(Str.indexOf(' ') + 1, ValueEnd);
                    StartIndex = Str.indexOf('\n') + 1;  // КЛИП конец коммента   - начало нового параметра
                    EndIndex = Str.indexOf(':');      // КЛИП параметр        - конец нового параметра

                    // A record with no name before ':' leaves its name null.
                    if (EndIndex - StartIndex > 0) {
                        ParametrName[i] = Str.substring(StartIndex, EndIndex);
                    }
                }
                parsed = true;
            }
        } catch (Exception e) {
            MG_LOG.Print("MG_RM: ParseText: Error: " + e.getMessage());
        }
        return parsed;
    }

    /**
     * получить строку по имени файла
     * @param name
     * @return
     */
    public String getText(String name) {
        // If the asset cannot be read, Text keeps its previous value and that value is returned.
        // Call ParseText afterwards to fill the parameters.
        String ret;
        try {
            data = getData(name);
            if (data != null) {
                Text = new String(data, "UTF-8");
            }
            ret = Text;
        } catch (Exception e) {
            MG_LOG.Print("MG_RM: getText: Error: " + e.getMessage());
            ret = null;
        }
        return ret;
    }

    /**
     * @param name
     * @return
     * данные из файла.
     * расположение - папка assets (проекта) + name
     */
    public byte[] getData(String name) {
        byte[] d = null;
        InputStream is = null;
        try {
            is = MG_SYSTEM.context.getAssets().open(name, AssetManager.ACCESS_BUFFER);
            // The array is sized by available() and filled by a single read call.
            d = new byte[is.available()];
            is.read(d);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                //close the stream
                try {
                    is.close();
                } catch (IOException e) {
                }
                ;
            }
        }
        // data is overwritten even on failure, and is then null.
        data = d;
        return data;
    }

    /**
     * @param name
     * @param data
     * @return
     * сохранить массив данных на диск. Файл находится в папке, входящей в контекст приложения,
     * то-есть файл доступен только этому приложению.
     */
    public static boolean SaveDataDevice(String name, byte data[]) {
        // Any failure while opening, writing or closing returns false. Private files take no
        // folders, so each '/' in name becomes '_': "sav/1.dat" is stored as "sav_1.dat".
        boolean saved = false;
        FileOutputStream fos = null;
        try {
            fos = MG_SYSTEM.context.openFileOutput(name.replace('/', '_'), Context.MODE_PRIVATE);
            fos.write(data);
            fos.flush();
            saved = true;
        } catch (Exception ex) {
            MG_LOG.Print("MG_RM: saveData: Error: " + ex.getMessage());
        } finally {
            if (fos != null) {
                //close the stream
                try {
                    fos.close();
                } catch (IOException e) {
                    saved = false;
                }
                ;
            }
        }
        return saved;
    }

    /**
     * @param name
     * @return
     * получить массив данных из файла. файл находится в папке, входящей в контекст приложения,
     * то-есть файл доступен только этому приложению
     */
    public static byte[] LoadDataDevice(String name) {
        byte[] d = null;
        FileInputStream is = null;
        try {
            // The same name as SaveDataDevice: each '/' becomes '_'.
            is = MG_SYSTEM.context.openFileInput(name.replace('/', '_'));
            d = new byte[is.available()];
            is.read(d);
        } catch (Exception ex) {
            MG_LOG.Print("MG_RM: loadData: Error: " + ex.getMessage());
        } finally {
            if (is != null) {
                //close the stream
                try {
                    is.close();
                } catch (IOException e) {
                }
                ;
            }
        }
        return d;
    }

    /**
     * @param path
     * @param name
     * @param data
     * @return
     * сохранить массив данных на SD-карту в папку "MobileGames/path"
     */
    public static boolean SaveDataFlash(String path, String name, byte data[], int offset, int bufferlenght) {
        // offset and bufferlenght are not used, and the whole data array is written. "save" and
        // "save/" name the same folder, and an empty path returns false.
        boolean saved = true;

        FileOutputStream f = null;
        try {
            try {
                if (path.charAt(path.length() - 1) != '/') {
                    path += '/';
                }
                path = "/sdcard/MobileGames/" + path;
                File p = new File(path);
                p.mkdirs();
                File file = new File(path, name);
                // An existing file is overwritten.
                file.createNewFile();
                f = new FileOutputStream(file);
                f.write(data);
                f.flush();
            } catch (Exception ex) {
                saved = false;
            } finally {
                if (f != null) {
                    try {
                        f.close();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        saved = false;
                    }
                }
            }
        } catch (Exception ex) {
            MG_LOG.Print("MG_RM: SaveDataFlash: SaveDataDisk: " + ex.getMessage());
            saved = false;
        }
        return saved;
    }

    /**
     * @param path
     * @param name
     * @return
     * получить данные из файла. папка из которой получаем файл - "MobileGames/path"
     */
    public static byte[] LoadDataFlash(String path, String name) {
        // Uses the same folder rule as SaveDataFlash. A missing file gives null.
        byte[] d = null;
        FileInputStream f = null;
        try {
            try {
                if (path.charAt(path.length() - 1) != '/') {
                    path += '/';
                }
                path = "/sdcard/MobileGames/" + path;
                File file = new File(path, name);
                f = new FileInputStream(file);
                d = new byte[f.available()];
                f.read(d);
            } catch (Exception ex) {
                // возвращается то, что успели прочитать (или null)
            } finally {
                if (f != null) {
                    try {
                        f.close();
                    } catch (IOException ex) {
                    }
                }
            }
        } catch (Exception ex) {
            MG_LOG.Print("MG_RM: LoadDataFlash: SaveDataDisk: " + ex.getMessage());
            d = null;
        }
        return d;
    }

    /**
     * сохранить данные. Передпочтение оказывается SD-карте, если она отсутствует - используем
     * папку приложения, доступную только для данного приложения.
     * @param Path              - папка
     * @param name              - имя файла
     * @param buffer            - массив данных
     * @param offset            - не используется
     * @param bufferlenght      - не используется
     * @return
     */
    public static boolean SaveData(String Path, String name, byte[] buffer, int offset, int bufferlenght) {
        // The private-storage fallback uses Path and name joined as a single file name.
        boolean b = SaveDataFlash(Path, name, buffer, offset, bufferlenght);
        if (!b) {
            b = SaveDataDevice(Path + name, buffer);
        }
        return b;
    }

    /**
     * сохранить данные. Передпочтение оказывается SD-карте, если она отсутствует - используем
     * папку приложения, доступную только для данного приложения.
     *
     * @param Path              - папка
     * @param name              - имя файла
     * @param buffer            - массив данных
     * @return
     */
    public static boolean SaveData(String Path, String name, byte[] buffer) {
        // buffer must not be null, because its length is read before anything is written.
        boolean b = SaveDataFlash(Path, name, buffer, 0, buffer.length);
        if (!b) {
            b = SaveDataDevice(Path + name, buffer);
        }
        return b;
    }

    /**
     * загрузить данные. будет прочитано из файла, в качестве приоритетa используем
     * данные с SD-карты, если она отсутствует - пробуем получить данные, хрянящиеся в директории
     * приложения. если проверка оказалась успешной, то верну считанный массив данных, в противном
     * случае тоже самое, но через другой метод.
     *
     * @param Path              -
     * @param name
     * @return
     */
    public static byte[] LoadData(String Path, String name) {
        // Only a null result triggers the fallback. An empty array from the card is returned as it
        // is.
        byte b[] = LoadDataFlash(Path, name);
        if (b == null) {
            b = LoadDataDevice(Path + name);
        }
        return b;
    }

    /**
     * @return the data
     */
    public byte[] getData() {
        return data;
    }

    /**
     * @param data the data to set
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * @return the Text
     */
    public String getText() {
        return Text;
    }

    /**
     * @param Text the Text to set
     */
    public void setText(String Text) {
        this.Text = Text;
    }

    /**
     * @return the Parametr
     */
    public String[] getParametr() {
        return Parametr;
    }

    /**
     * @param Parametr the Parametr to set
     */
    public void setParametr(String[] Parametr) {
        this.Parametr = Parametr;
    }
}
