<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" omit-xml-declaration="yes"/>
	<xsl:param name="id"/>
	<xsl:param name="type"/>
	<xsl:param name="space"/>
	<xsl:param name="version"/>
	<xsl:param name="bookEntry"/>
	<xsl:template match="/">
		<div class="endpointmeta">
			<h3><xsl:value-of select="$id"/></h3>
			<p>type: <xsl:value-of select="$type"/></p>
			<p>space: <xsl:value-of select="$space"/> version <xsl:value-of select="$version"/></p>
			<xsl:if test="$bookEntry">
				<p>book: <xsl:value-of select="document($bookEntry)/book/title"/></p>
			</xsl:if>
		</div>
	</xsl:template>
</xsl:stylesheet>
