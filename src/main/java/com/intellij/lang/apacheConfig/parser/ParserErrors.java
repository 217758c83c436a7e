/*
 * Holds the fixed message texts that the parser passes to the builder's error calls when an
 * expected token is missing or out of place.
 */
package com.intellij.lang.apacheConfig.parser;

/**
 * Error messages
 */
public class ParserErrors {
    public static final String SECTION_END_EXPECTED = "Section end expected";
    public static final String SECTION_NAME_EXPECTED = "Section name expected";
    public static final String SECTION_HEADER_END_EXPECTED = "> expected";
    public static final String ARGUMENT_OR_SECTION_HEADER_END_EXPECTED = "Argument or > expected";
    public static final String ARGUMENT_PARSE_ERROR = "Argument parse error";
    public static final String QUOTE_EXPECTED = "\" expected";
    public static final String DIRECTIVE_OR_SECTION_BEGIN_EXPECTED = "Directive or section begin expected";
}
