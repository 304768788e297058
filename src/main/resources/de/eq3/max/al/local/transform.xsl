<?xml version="1.0" encoding="UTF-8"?>
<!-- the raw device list as text: five bytes (one device) a line, in hex -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="text"/>
  <xsl:template match="/raw">
    <xsl:for-each select="byte">
      <xsl:value-of select="."/>
      <xsl:choose>
        <xsl:when test="position() mod 5 = 0"><xsl:text>&#10;</xsl:text></xsl:when>
        <xsl:otherwise><xsl:text> </xsl:text></xsl:otherwise>
      </xsl:choose>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
