/*
 * Turns XML from a string, a Reader or a byte stream into subclass callbacks. Every input goes to
 * an Android XmlPullParser, and one loop walks its events with a stack of open tag names, so each
 * callback learns which tag it belongs to. Pull-parser and I/O failures become RestXmlParseError.
 * copyProperty lets subclasses fill result objects by reflection from tag names and string values.
 */
package jp.co.zennedor.lyrimokit;

import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*
 * XMLパーサー共通化クラス
 */
abstract class AbstractXmlParser implements RestXmlParser {

  public AbstractXmlParser() {
  }

  public abstract boolean onStartTag(String name) throws RestXmlParseError;

  public abstract boolean onEndTag(String name) throws RestXmlParseError;

  public abstract boolean onText(String name, String value) throws RestXmlParseError;

  @SuppressWarnings("rawtypes")
  public void copyProperty(Object obj, String field, String value) {
    // Hyphens are dropped and names are compared ignoring case. For example, field "request-token"
    // gives "setrequesttoken", which matches a void method setRequestToken taking at least one
    // parameter, called with the string value.
    String setterName = "set" + field.replace("-", "");
    for (Method method : obj.getClass().getMethods()) {
      if (!method.getReturnType().equals(void.class))
        continue;
      if (method.getParameterTypes() == null)
        continue;
      if (method.getParameterTypes().length <= 0)
        continue;
      if (method.getName().toUpperCase().equals(setterName.toUpperCase())) {
        try {
          method.invoke(obj, value);
        } catch (Exception e) {
          // 対応するtypeでなければExceptionが出るが、文字列以外を仕様する事はないのでとりあえず無視
        }
        // The search stops at the first matching name even if that call failed, so later overloads
        // are never tried.
        break;
      }
    }
  }

  @Override
  public void parse(String xmlString) throws RestXmlParseError {
    parse(new StringReader(xmlString));
  }

  @Override
  public void parse(Reader s) throws RestXmlParseError {
    XmlPullParser xmlPullParser = Xml.newPullParser();
    try {
      xmlPullParser.setInput(s);
      parse(xmlPullParser);
    } catch (XmlPullParserException e) {
      throw new RestXmlParseError("Server Response Invalid Data.", e);
    }
  }

  @Override
  public void parse(InputStream data, String inputEncoding) throws RestXmlParseError {
    XmlPullParser xmlPullParser = Xml.newPullParser();
    try {
      xmlPullParser.setInput(data, inputEncoding);
      parse(xmlPullParser);
    } catch (XmlPullParserException e) {
      throw new RestXmlParseError("Server Response Invalid Data.", e);
    }
  }

  /**
   * START_TAG pushes the name, END_TAG pops it and TEXT goes to onText with the innermost open
   * tag. Start-document and other event types are skipped without calling any handler.
   */
  private void parse(XmlPullParser xmlPullParser) throws RestXmlParseError {
    Stack<String> tagStack = new Stack<String>();
    boolean isRunning = true;
    try {
      int eventType;
      while (isRunning && (eventType = xmlPullParser.next()) != XmlPullParser.END_DOCUMENT) {
        Boolean ret;
        switch (eventType) {
          case XmlPullParser.START_TAG:
            ret = onStartTag(tagStack.push(xmlPullParser.getName()));
            break;

          case XmlPullParser.END_TAG:
            ret = onEndTag(tagStack.pop());
            break;

          case XmlPullParser.TEXT:
            ret = onText(tagStack.peek(), xmlPullParser.getText());
            break;

          default:
            continue;
        }
        // a handler returning true ends parsing
        isRunning = !ret.booleanValue();
      }
    } catch (XmlPullParserException xex) {
      throw new RestXmlParseError("Server Response Invalid Data.", xex);
    } catch (IOException ioe) {
      throw new RestXmlParseError(ioe.getMessage(), ioe);
    }
  }
}
