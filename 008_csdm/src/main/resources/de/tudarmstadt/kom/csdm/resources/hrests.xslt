<?xml version="1.0" encoding="UTF-8"?>
<!--
	Turns an XHTML page with hRESTS markup into RDF/XML. The hRESTS classes name the parts of a
	service: "service", "operation", "input" and "output" blocks, and in them "label", "method"
	and "address". Links with rel="model", rel="lifting" and rel="lowering" annotate the nearest
	enclosing block with a SAWSDL model reference or schema mapping. Each block becomes a resource
	named by its id (or a generated one) relative to the page.
-->
<xsl:stylesheet version="1.0"
	xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:rdf="http://www.w3.org/1999/02/22-rdf-syntax-ns#"
	xmlns:rdfs="http://www.w3.org/2000/01/rdf-schema#"
	xmlns:hrests="http://www.wsmo.org/ns/hrests#"
	xmlns:sawsdl="http://www.w3.org/ns/sawsdl#">

	<xsl:output method="xml" indent="yes"/>

	<!-- the blocks: elements whose class names one of the four parts -->
	<xsl:variable name="blocks" select="//*[contains(concat(' ', normalize-space(@class), ' '), ' service ')
		or contains(concat(' ', normalize-space(@class), ' '), ' operation ')
		or contains(concat(' ', normalize-space(@class), ' '), ' input ')
		or contains(concat(' ', normalize-space(@class), ' '), ' output ')]"/>

	<xsl:template match="/">
		<rdf:RDF>
			<xsl:for-each select="$blocks">
				<rdf:Description>
					<xsl:attribute name="rdf:about">#<xsl:call-template name="id"/></xsl:attribute>
					<xsl:variable name="class" select="concat(' ', normalize-space(@class), ' ')"/>
					<xsl:choose>
						<xsl:when test="contains($class, ' service ')"><rdf:type rdf:resource="http://www.wsmo.org/ns/hrests#Service"/></xsl:when>
						<xsl:when test="contains($class, ' operation ')"><rdf:type rdf:resource="http://www.wsmo.org/ns/hrests#Operation"/></xsl:when>
						<xsl:otherwise><rdf:type rdf:resource="http://www.wsmo.org/ns/hrests#Message"/></xsl:otherwise>
					</xsl:choose>
					<!-- the markup that belongs to this block and not to a block inside it -->
					<xsl:variable name="own" select=".//*[generate-id(ancestor::*[count(. | $blocks) = count($blocks)][1]) = generate-id(current())]"/>
					<xsl:for-each select="$own[contains(concat(' ', normalize-space(@class), ' '), ' label ')]">
						<rdfs:label><xsl:value-of select="normalize-space(.)"/></rdfs:label>
					</xsl:for-each>
					<xsl:for-each select="$own[contains(concat(' ', normalize-space(@class), ' '), ' method ')]">
						<hrests:hasMethod><xsl:value-of select="normalize-space(.)"/></hrests:hasMethod>
					</xsl:for-each>
					<xsl:for-each select="$own[contains(concat(' ', normalize-space(@class), ' '), ' address ')]">
						<hrests:hasAddress><xsl:value-of select="normalize-space(.)"/></hrests:hasAddress>
					</xsl:for-each>
					<xsl:for-each select="$own[@href and contains(concat(' ', normalize-space(@rel), ' '), ' model ')]">
						<sawsdl:modelReference rdf:resource="{@href}"/>
					</xsl:for-each>
					<xsl:for-each select="$own[@href and contains(concat(' ', normalize-space(@rel), ' '), ' lifting ')]">
						<sawsdl:liftingSchemaMapping rdf:resource="{@href}"/>
					</xsl:for-each>
					<xsl:for-each select="$own[@href and contains(concat(' ', normalize-space(@rel), ' '), ' lowering ')]">
						<sawsdl:loweringSchemaMapping rdf:resource="{@href}"/>
					</xsl:for-each>
					<!-- the blocks right inside: operations of a service, messages of an operation -->
					<xsl:for-each select="$own[count(. | $blocks) = count($blocks)]">
						<xsl:variable name="inner" select="concat(' ', normalize-space(@class), ' ')"/>
						<xsl:variable name="property">
							<xsl:choose>
								<xsl:when test="contains($inner, ' operation ')">hasOperation</xsl:when>
								<xsl:when test="contains($inner, ' input ')">hasInputMessage</xsl:when>
								<xsl:otherwise>hasOutputMessage</xsl:otherwise>
							</xsl:choose>
						</xsl:variable>
						<xsl:element name="hrests:{$property}">
							<xsl:attribute name="rdf:resource">#<xsl:call-template name="id"/></xsl:attribute>
						</xsl:element>
					</xsl:for-each>
				</rdf:Description>
			</xsl:for-each>
		</rdf:RDF>
	</xsl:template>

	<!-- the name of a block: its id, else a generated one -->
	<xsl:template name="id">
		<xsl:choose>
			<xsl:when test="@id"><xsl:value-of select="@id"/></xsl:when>
			<xsl:otherwise><xsl:value-of select="generate-id()"/></xsl:otherwise>
		</xsl:choose>
	</xsl:template>
</xsl:stylesheet>
