// Stand-in for the B4A runtime's SaxParser, over the platform's SAX parser: raises <prefix>_StartElement
// (Uri, Name, Attributes) and <prefix>_EndElement (Uri, Name, Text), with the open elements in Parents.
package anywheresoftware.b4a.objects;

import java.io.InputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.StringBuilderWrapper;
import anywheresoftware.b4a.objects.collections.List;

public class SaxParser {
    public List Parents;
    private BA ba;

    public static class AttributesWrapper extends AbsObjectWrapper<Attributes> {
    }

    public void Initialize(BA ba) {
        this.ba = ba;
        Parents = new List();
        Parents.Initialize();
    }

    public void Parse(InputStream input, String eventPrefix) throws Exception {
        final String start = eventPrefix + "_startelement", end = eventPrefix + "_endelement";
        final StringBuilderWrapper text = new StringBuilderWrapper();
        Parents.getObject().clear();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(input, new DefaultHandler() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                text.Initialize();
                ba.raiseEvent(null, start, uri, localName,
                        AbsObjectWrapper.ConvertToWrapper(new AttributesWrapper(), attributes));
                Parents.Add(localName);
            }

            @Override
            public void characters(char[] ch, int offset, int length) {
                text.getObject().append(ch, offset, length);
            }

            @Override
            public void endElement(String uri, String localName, String qName) {
                Parents.getObject().remove(Parents.getSize() - 1);
                ba.raiseEvent(null, end, uri, localName, text);
            }
        });
    }
}
