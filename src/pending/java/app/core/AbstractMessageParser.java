package app.core;

public abstract class AbstractMessageParser<MessageType extends Message2>
        implements MessageParser<MessageType>
{
    // Makes sure the parser support is loaded before any parser is used
    static
    {
        ParserSupport.ensureLoaded();
    }
}
