/*
 * JAXB bean for the map file: a root OpenStreetMapData element holding one TileDataSourceName
 * element. With XmlAccessType.NONE only the annotated field is bound, and it defaults to an empty
 * string.
 */
package hec.map.osm;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="OpenStreetMapData")
@XmlAccessorType(XmlAccessType.NONE)
public class OsmMapData {

    @XmlElement(name="TileDataSourceName")
    private String mDataSourceName = "";
    
    public String getDataSourceName() {
        return mDataSourceName;
    }
    
    public void setDataSourceName(String sourceName) {
        this.mDataSourceName = sourceName;
    }
}
