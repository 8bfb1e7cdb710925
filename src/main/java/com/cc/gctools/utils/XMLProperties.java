package com.cc.gctools.utils;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * <p>Description: Properties kept in an XML file</p>
 * A dotted name is the path of elements under the root element: "database.url" is the text of
 * &lt;database&gt;&lt;url&gt;. setProperty and deleteProperty write the file back at once.
 */
public class XMLProperties {

    private File file;
    private Document doc;

    public XMLProperties(String fileName) {
        file = new File(fileName);
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        }
        catch (Exception e) {
            throw new IllegalArgumentException("Can't read " + fileName + ": " + e, e);
        }
    }

    /**
     * Returns the trimmed text of the named element, or null when it is missing.
     */
    public synchronized String getProperty(String name) {
        Element element = findElement(name, false);
        return element == null ? null : element.getTextContent().trim();
    }

    /**
     * Sets the text of the named element, creating the missing elements of its path.
     */
    public synchronized void setProperty(String name, String value) {
        findElement(name, true).setTextContent(value);
        save();
    }

    public synchronized void deleteProperty(String name) {
        Element element = findElement(name, false);
        if (element != null) {
            element.getParentNode().removeChild(element);
            save();
        }
    }

    private Element findElement(String name, boolean create) {
        Element parent = doc.getDocumentElement();
        String[] path = StringUtils.StrToArray(name, ".");
        for (int i = 0; i < path.length; i++) {
            Element child = null;
            for (Node n = parent.getFirstChild(); n != null && child == null; n = n.getNextSibling()) {
                if (n instanceof Element && n.getNodeName().equals(path[i])) {
                    child = (Element) n;
                }
            }
            if (child == null) {
                if (!create) {
                    return null;
                }
                child = (Element) parent.appendChild(doc.createElement(path[i]));
            }
            parent = child;
        }
        return parent;
    }

    private void save() {
        try {
            TransformerFactory.newInstance().newTransformer()
                    .transform(new DOMSource(doc), new StreamResult(file));
        }
        catch (Exception e) {
            throw new IllegalStateException("Can't write " + file + ": " + e, e);
        }
    }
}
