<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html"/>
	<xsl:template match="/text">
		<form method="post">
			<textarea name="text" rows="30" cols="100"><xsl:value-of select="."/></textarea>
			<input type="submit" value="Save"/>
		</form>
	</xsl:template>
</xsl:stylesheet>
