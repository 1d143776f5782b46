/*
 * Writes objects to files with Java serialization and reads them back through a class filter. In
 * backup mode, saveObject first renames any existing file to a numbered name, then writes at the
 * original name. Write failures are logged and reported as false, while read failures propagate to
 * the caller.
 */
package services;

import gui.helpers.FxmlHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.apache.logging.log4j.Level;

public class ObjectWriterReaderHelper {

    /**
     * Deserialization accepts classes in the java.base module and in the main, services, gui and
     * enumerators packages and their subpackages. Everything else is rejected.
     */
    private static final ObjectInputFilter READ_FILTER = ObjectInputFilter.Config
	    .createFilter("java.base/*;main.**;services.**;gui.**;enumerators.**;!*");

    private final FxmlHelper fxmlHelper;

    public ObjectWriterReaderHelper(FxmlHelper fxmlHelper) {
        this.fxmlHelper = fxmlHelper;
    }

    public boolean saveObject(Object object, String filePath, String filetype, boolean backup) {
	try {

	    File file = null;

	    if (backup) {
		file = backupFileName(filePath, filetype);
	    } else {
		file = new File(filePath + filetype);
	    }

	    try (FileOutputStream fileOut = new FileOutputStream(file);
		    ObjectOutputStream objectOut = new ObjectOutputStream(fileOut)) {
		objectOut.writeObject(object);
	    }
	    return true;

	} catch (Exception ex) {
	    fxmlHelper.logError(Level.WARN, ex.getClass() + ": " + ex.getMessage() + ": " + ex.getCause() + ": ", ex);
	    return false;
	}
    }

    /**
     * Moves an existing file to the first free name with a counter between path and type. E.g.
     * with path data and type .ser, data.ser becomes data1.ser, or data2.ser if that exists. The
     * original name is returned for the new write.
     */
    private File backupFileName(String filePath, String filetype) {

	File fileOld = new File(filePath + filetype);
	File fileNew = new File(filePath + filetype);

	if (fileOld.exists()) {
	    int index = 1;
	    do {
		fileNew = new File(filePath + index + filetype);
		index++;
	    } while (fileNew.exists());
	}

	fileOld.renameTo(fileNew);
	return fileOld;
    }

    public boolean saveObject(Object object, File selectedFile) {

	try {

	    try (FileOutputStream fileOut = new FileOutputStream(selectedFile);
		    ObjectOutputStream objectOut = new ObjectOutputStream(fileOut)) {
		objectOut.writeObject(object);
	    }
	    return true;

	} catch (Exception ex) {
	    fxmlHelper.logError(Level.WARN, ex.getClass() + ": " + ex.getMessage() + ": " + ex.getCause() + ": ", ex);
	    return false;
	}
    }

    /**
     * Returns null for a missing file; the filter is set before readObject, so every class in the
     * stream is checked against it.
     */
    public Object readObject(File file) throws Exception {

	if (!file.exists()) {
	    return null;
	}
	Object object = null;
	try (FileInputStream fileIn = new FileInputStream(file);
		ObjectInputStream objectIn = new ObjectInputStream(fileIn)) {
	    objectIn.setObjectInputFilter(READ_FILTER);
	    object = objectIn.readObject();
	}
	return object;

    }
}
