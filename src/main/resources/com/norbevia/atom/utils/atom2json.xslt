<?xml version="1.0" encoding="UTF-8"?>
<!-- Converts any XML document to JSON: {"<root local-name>": <value of root>} -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text" encoding="UTF-8"/>

  <!-- Local names whose numeric text stays a string, e.g. ",a,b," -->
  <xsl:param name="tagsAsStrings" select="''"/>

  <!-- Child elements by parent and local name -->
  <xsl:key name="kids" match="*" use="concat(generate-id(..), ' ', local-name())"/>

  <xsl:template match="/">
    <xsl:value-of select="concat('{&quot;', local-name(*), '&quot;:')"/>
    <xsl:apply-templates select="*"/>
    <xsl:text>}</xsl:text>
  </xsl:template>

  <!-- The JSON value of an element -->
  <xsl:template match="*">
    <xsl:choose>
      <xsl:when test="@* or *">
        <xsl:text>{</xsl:text>
        <xsl:for-each select="@*">
          <xsl:if test="position() > 1">,</xsl:if>
          <xsl:value-of select="concat('&quot;', local-name(), '&quot;:&quot;')"/>
          <xsl:call-template name="escape"><xsl:with-param name="s" select="."/></xsl:call-template>
          <xsl:text>"</xsl:text>
        </xsl:for-each>
        <!-- One property per child name, written at its first occurrence -->
        <xsl:for-each select="*[generate-id() = generate-id(key('kids', concat(generate-id(..), ' ', local-name()))[1])]">
          <xsl:variable name="same" select="key('kids', concat(generate-id(..), ' ', local-name()))"/>
          <xsl:if test="position() > 1 or ../@*">,</xsl:if>
          <xsl:value-of select="concat('&quot;', local-name(), '&quot;:')"/>
          <xsl:if test="count($same) > 1">[</xsl:if>
          <xsl:for-each select="$same">
            <xsl:if test="position() > 1">,</xsl:if>
            <xsl:apply-templates select="."/>
          </xsl:for-each>
          <xsl:if test="count($same) > 1">]</xsl:if>
        </xsl:for-each>
        <xsl:if test="text()[normalize-space()]">
          <xsl:text>,"value":</xsl:text>
          <xsl:call-template name="scalar">
            <xsl:with-param name="s"><xsl:for-each select="text()"><xsl:value-of select="."/></xsl:for-each></xsl:with-param>
          </xsl:call-template>
        </xsl:if>
        <xsl:text>}</xsl:text>
      </xsl:when>
      <xsl:otherwise>
        <xsl:call-template name="scalar"><xsl:with-param name="s" select="."/></xsl:call-template>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- Text $s of the current element as a JSON number or string -->
  <xsl:template name="scalar">
    <xsl:param name="s"/>
    <xsl:choose>
      <xsl:when test="string(number($s)) != 'NaN' and not(contains($tagsAsStrings, concat(',', local-name(), ',')))">
        <xsl:value-of select="number($s)"/>
      </xsl:when>
      <xsl:otherwise>
        <xsl:text>"</xsl:text>
        <xsl:call-template name="escape"><xsl:with-param name="s" select="$s"/></xsl:call-template>
        <xsl:text>"</xsl:text>
      </xsl:otherwise>
    </xsl:choose>
  </xsl:template>

  <!-- Escapes \ " newline CR tab: finds the first one by mapping all five to \ -->
  <xsl:template name="escape">
    <xsl:param name="s"/>
    <xsl:variable name="m" select="translate($s, '\&quot;&#10;&#13;&#9;', '\\\\\')"/>
    <xsl:choose>
      <xsl:when test="contains($m, '\')">
        <xsl:variable name="i" select="string-length(substring-before($m, '\')) + 1"/>
        <xsl:value-of select="concat(substring($s, 1, $i - 1), '\', translate(substring($s, $i, 1), '&#10;&#13;&#9;', 'nrt'))"/>
        <xsl:call-template name="escape"><xsl:with-param name="s" select="substring($s, $i + 1)"/></xsl:call-template>
      </xsl:when>
      <xsl:otherwise><xsl:value-of select="$s"/></xsl:otherwise>
    </xsl:choose>
  </xsl:template>
</xsl:stylesheet>
