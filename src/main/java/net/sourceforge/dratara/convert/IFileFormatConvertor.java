/*
 * Common entry point: read from in, write the converted form to out, with settings such as IMGID
 * and IMGNAME in prop.
 */
package net.sourceforge.dratara.convert;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public interface IFileFormatConvertor {
    public void convertFileFormat(FileInputStream in, FileOutputStream out, Properties prop) throws Exception;
}
