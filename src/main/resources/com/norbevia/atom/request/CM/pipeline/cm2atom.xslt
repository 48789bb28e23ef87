<?xml version="1.0" encoding="UTF-8"?>
<!-- The CM view: a CM answer <objects storeID name><object storeID name class modificationTime/>...
     as an Atom feed, one entry an object, each linking to the feed of its own children. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns="http://www.w3.org/2005/Atom" xmlns:cm="http://developer.norbevia.com/schemas/xts-cm/1/">
  <xsl:output method="xml" encoding="UTF-8"/>
  <xsl:param name="gateway"/>
  <xsl:param name="target"/>

  <xsl:template match="/objects">
    <feed>
      <title><xsl:value-of select="@name"/></title>
      <id>tag:cm,<xsl:value-of select="@storeID"/></id>
      <link rel="self" type="application/atom+xml" href="{$gateway}/atom{$target}"/>
      <xsl:for-each select="object">
        <entry>
          <id>tag:cm,<xsl:value-of select="@storeID"/></id>
          <title><xsl:value-of select="@name"/></title>
          <updated><xsl:value-of select="@modificationTime"/></updated>
          <link rel="alternate" type="application/atom+xml" href="{$gateway}/atom/cm/id/{@storeID}"/>
          <cm:storeID><xsl:value-of select="@storeID"/></cm:storeID>
          <cm:objectClass><xsl:value-of select="@class"/></cm:objectClass>
        </entry>
      </xsl:for-each>
    </feed>
  </xsl:template>
</xsl:stylesheet>
