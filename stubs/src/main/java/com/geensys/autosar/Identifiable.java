/* Stand-in for the AUTOSAR authoring tool's metamodel: an element with a shortName and
 * extensions, and the EMF package of the stand-in model. Element types of the system, software component and
 * ECU kinds are implemented by the subclasses in the Java packages of those names. */
package com.geensys.autosar;

import com.geensys.autosar.ecu.EcuInstanceImpl;
import com.geensys.autosar.swcomponent.SwComponentTypeImpl;
import com.geensys.autosar.system.SystemImpl;

import java.util.Map;

import org.eclipse.emf.common.util.EMap;
import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EcoreFactory;
import org.eclipse.emf.ecore.EcorePackage;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

public class Identifiable extends DynamicEObjectImpl {
	public static final EPackage PACKAGE = createPackage();

	/** The extensions feature as a map of strings, saved with the element. */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getExtensions() {
		return (Map<String, Object>) (Map<?, ?>) ((EMap<?, ?>) eGet(eClass().getEStructuralFeature("extensions"))).map();
	}

	private static EPackage createPackage() {
		EcoreFactory ecore = EcoreFactory.eINSTANCE;
		EPackage ePackage = ecore.createEPackage();
		ePackage.setName("autosar");
		ePackage.setNsPrefix("ar");
		ePackage.setNsURI("http://autosar/stand-in");
		EClass identifiable = eClass(ePackage, "Identifiable", null);
		identifiable.setAbstract(true);
		EClass root = eClass(ePackage, "AUTOSAR", null);
		EClass arPackage = eClass(ePackage, "ARPackage", identifiable);
		for (String name : new String[] { "System", "SwComponentType", "EcuInstance" }) {
			eClass(ePackage, name, identifiable);
		}
		EAttribute shortName = ecore.createEAttribute();
		shortName.setName("shortName");
		shortName.setEType(EcorePackage.Literals.ESTRING);
		identifiable.getEStructuralFeatures().add(shortName);
		containment(identifiable, "extensions", EcorePackage.Literals.ESTRING_TO_STRING_MAP_ENTRY);
		containment(root, "packages", arPackage);
		containment(arPackage, "elements", identifiable);
		ePackage.setEFactoryInstance(new EFactoryImpl() {
			@Override
			public EObject create(EClass eClass) {
				DynamicEObjectImpl element;
				switch (eClass.getName()) {
				case "AUTOSAR": element = new DynamicEObjectImpl(); break;
				case "System": element = new SystemImpl(); break;
				case "SwComponentType": element = new SwComponentTypeImpl(); break;
				case "EcuInstance": element = new EcuInstanceImpl(); break;
				default: element = new Identifiable();
				}
				element.eSetClass(eClass);
				return element;
			}
		});
		return ePackage;
	}

	private static EClass eClass(EPackage ePackage, String name, EClass superType) {
		EClass eClass = EcoreFactory.eINSTANCE.createEClass();
		eClass.setName(name);
		if (superType != null) {
			eClass.getESuperTypes().add(superType);
		}
		ePackage.getEClassifiers().add(eClass);
		return eClass;
	}

	private static void containment(EClass owner, String name, EClass type) {
		EReference reference = EcoreFactory.eINSTANCE.createEReference();
		reference.setName(name);
		reference.setEType(type);
		reference.setContainment(true);
		reference.setUpperBound(-1);
		owner.getEStructuralFeatures().add(reference);
	}
}
